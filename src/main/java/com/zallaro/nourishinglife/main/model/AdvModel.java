package com.zallaro.nourishinglife.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

/**
 * 
 *         <p>
 *         Title: AdvModel
 *         </p>
 *         <p>
 *         Description: 广告实体类
 *         </p>
 */

public class AdvModel extends HeaderModel {

	private static final long serialVersionUID = -1620869426497929871L;

	/**
	 * The field keeps the misspelt key used in the JSON, so renaming it would break parsing.
	 */
	@SerializedName("titile")
	private String titile;

	@SerializedName("picUrl")
	private String picUrl;

	/**
	 * advType selects the target screen in MainUIHandler (1 to 6); url is read as an id or a web
	 * address depending on it.
	 */
	@SerializedName("advType")
	private int advType;

	@SerializedName("url")
	private String url;

	@SerializedName("sharesDes")
	private String sharesDes;

	@SerializedName("sharesPic")
	private String sharesPic;

	/**
	 * @return the titile
	 */
	public String getTitile() {
		return titile;
	}

	/**
	 * @param titile
	 *            the titile to set
	 */
	public void setTitile(String titile) {
		this.titile = titile;
	}

	/**
	 * @return the picUrl
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param picUrl
	 *            the picUrl to set
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * @return the advType
	 */
	public int getAdvType() {
		return advType;
	}

	/**
	 * @param advType
	 *            the advType to set
	 */
	public void setAdvType(int advType) {
		this.advType = advType;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the sharesDes
	 */
	public String getSharesDes() {
		return sharesDes;
	}

	/**
	 * @param sharesDes
	 *            the sharesDes to set
	 */
	public void setSharesDes(String sharesDes) {
		this.sharesDes = sharesDes;
	}

	/**
	 * @return the sharesPic
	 */
	public String getSharesPic() {
		return sharesPic;
	}

	/**
	 * @param sharesPic
	 *            the sharesPic to set
	 */
	public void setSharesPic(String sharesPic) {
		this.sharesPic = sharesPic;
	}

	/**
	 * Fields are read in the same order writeToParcel writes them. sharesDes and sharesPic are not
	 * parcelled, so after a round trip they are null, and a type 6 advert then opens with empty
	 * share fields.
	 */
	public static final Parcelable.Creator<AdvModel> CREATOR = new Parcelable.Creator<AdvModel>() {
		@Override
		public AdvModel createFromParcel(Parcel source) {
			// Header fields from HeaderModel are not restored here.
			AdvModel model = new AdvModel();
			model.setTitile(source.readString());
			model.setPicUrl(source.readString());
			model.setAdvType(source.readInt());
			model.setUrl(source.readString());
			return model;
		}

		@Override
		public AdvModel[] newArray(int size) {
			return new AdvModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: titile, picUrl, advType, url.
		dest.writeString(titile);
		dest.writeString(picUrl);
		dest.writeInt(advType);
		dest.writeString(url);
	}
}
