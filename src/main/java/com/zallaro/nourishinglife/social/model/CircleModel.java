/*
 * Describes one circle read from JSON by Gson through the @SerializedName keys, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel mirror
 * each other field by field in one fixed order, so the two must always change together. The
 * no-argument constructor is what the creator uses: it builds a blank instance and fills it
 * through the setters.
 */
package com.zallaro.nourishinglife.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

/**
 * 圈子model
 * 
 */
public class CircleModel extends HeaderModel {

	private static final long serialVersionUID = -8295185112414104079L;
	@SerializedName("id")
	private long id;
	@SerializedName("name")
	private String name;
	@SerializedName("type")
	private int type;
	@SerializedName("logo")
	private String logo;
	@SerializedName("sign")
	private String sign;
	@SerializedName("userCount")
	private int userCount;
	@SerializedName("topicCount")
	private int topicCount;

	public CircleModel() {
	}
	
	/**
	 * This constructor fills the HeaderModel fields and this class's own name, type and logo
	 * with the same values.
	 */
	public CircleModel(int type,String name,String logo){
		super(type,name,logo);
		this.type = type;
		this.name = name;
		this.logo = logo;
	}

	public long getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getSign() {
		return sign;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public int getType() {
		return type;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	@Override
	public String toString() {
		return "CircleModel [id=" + id + ", name=" + name + ", type=" + type
				+ ", logo=" + logo + ", sign=" + sign + ", userCount="
				+ userCount + ", topicCount=" + topicCount + "]";
	}

	/**
	 * Reads id, name, type, logo, sign, userCount and topicCount in exactly the order
	 * writeToParcel wrote them. Any mismatch shifts every later value, for example reading a
	 * string where an int was written.
	 */
	public static final Parcelable.Creator<CircleModel> CREATOR = new Parcelable.Creator<CircleModel>() {
		@Override
		public CircleModel createFromParcel(Parcel source) {
			CircleModel uc = new CircleModel();
			uc.setId(source.readLong());
			uc.setName(source.readString());
			uc.setType(source.readInt());
			uc.setLogo(source.readString());
			uc.setSign(source.readString());
			uc.setUserCount(source.readInt());
			uc.setTopicCount(source.readInt());
			return uc;
		}

		@Override
		public CircleModel[] newArray(int size) {
			return new CircleModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeString(logo);
		dest.writeString(sign);
		dest.writeInt(userCount);
		dest.writeInt(topicCount);
	}

}
