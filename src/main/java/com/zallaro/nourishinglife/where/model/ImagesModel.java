/*
 * Describes one image by its uri and whether it is the cover, mapped from JSON by Gson and written
 * to and rebuilt from a Parcel.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

public class ImagesModel extends HeaderModel {
	private static final long serialVersionUID = -5307114936070457945L;

	@SerializedName("isCover")
	private boolean isCover;
	@SerializedName("uri")
	private String uri;

	public String getUri() {
		return uri;
	}

	public boolean isCover() {
		return isCover;
	}

	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The cover flag goes out as byte 1 or 0, ahead of the uri; createFromParcel reads it
		// first and treats only 1 as true.
		dest.writeByte((byte) (isCover ? 1 : 0));
		dest.writeString(uri);
	}

	public static final Parcelable.Creator<ImagesModel> CREATOR = new Parcelable.Creator<ImagesModel>() {
		@Override
		public ImagesModel createFromParcel(Parcel source) {
			ImagesModel imagesModel = new ImagesModel();
			imagesModel.setCover(source.readByte() == 1 ? true : false);
			imagesModel.setUri(source.readString());
			return imagesModel;
		}

		@Override
		public ImagesModel[] newArray(int size) {
			return new ImagesModel[size];
		}
	};
}
