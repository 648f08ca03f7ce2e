/*
 * Describes one subject package read from JSON through Gson's @SerializedName keys, and passes it
 * between Android components as a Parcelable. The class declares no constructor, so Gson and
 * CREATOR both start from the implicit no-argument one and fill the fields afterwards.
 * writeToParcel and createFromParcel must list the nine fields in the same order.
 */
package com.zallaro.nourishinglife.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

/**
 * 专题包
 * 
 */
public class SubjectModel extends HeaderModel {

	private static final long serialVersionUID = 4360661659118320877L;
	@SerializedName("cursor")
	private long cursor;
	@SerializedName("id")
	private long id;
	@SerializedName("title")
	private String title;
	@SerializedName("durationDesc")
	private String durationDesc;
	@SerializedName("addressId")
	private long addressId;
	@SerializedName("addressName")
	private String addressName;
	@SerializedName("fee")
	private int fee;
	@SerializedName("coverImage")
	private String coverImage;
	@SerializedName("collected")
	private boolean collected;

	public long getAddressId() {
		return addressId;
	}

	public String getAddressName() {
		return addressName;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public long getCursor() {
		return cursor;
	}

	public String getDurationDesc() {
		return durationDesc;
	}

	public int getFee() {
		return fee;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setDurationDesc(String durationDesc) {
		this.durationDesc = durationDesc;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "SubjectModel [cursor=" + cursor + ", id=" + id + ", title="
				+ title + ", durationDesc=" + durationDesc + ", addressId="
				+ addressId + ", addressName=" + addressName + ", fee=" + fee
				+ ", coverImage=" + coverImage + ", collected=" + collected
				+ "]";
	}

	public static final Parcelable.Creator<SubjectModel> CREATOR = new Parcelable.Creator<SubjectModel>() {
		@Override
		public SubjectModel createFromParcel(Parcel source) {
			SubjectModel sm = new SubjectModel();
			sm.setCursor(source.readLong());
			sm.setId(source.readLong());
			sm.setTitle(source.readString());
			sm.setDurationDesc(source.readString());
			sm.setAddressId(source.readLong());
			sm.setAddressName(source.readString());
			sm.setFee(source.readInt());
			sm.setCoverImage(source.readString());
			// collected was written as a single byte, 1 for true and 0 for false, so only 1 reads
			// back as true.
			sm.setCollected(source.readByte() == 1);
			return sm;
		}

		@Override
		public SubjectModel[] newArray(int size) {
			return new SubjectModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(cursor);
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(durationDesc);
		dest.writeLong(addressId);
		dest.writeString(addressName);
		dest.writeInt(fee);
		dest.writeString(coverImage);
		dest.writeByte((byte) (collected ? 1 : 0));
	}

}
