/*
 * One participant or winner entry: user id, nickname, count and mobile. Gson fills it from JSON,
 * and ORMLite stores the same fields with userId as the row key. It is Parcelable as four strings
 * in field order.
 */
package com.zallaro.nourishinglife.tickets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.zallaro.nourishinglife.model.HeaderModel;

public class TicketUserModel extends HeaderModel {

	private static final long serialVersionUID = 1L;

	/**
	 * userId is the ORMLite primary key, so each user id maps to one stored row.
	 */
	@DatabaseField(id = true)
	@SerializedName("userId")
	private String userId;
	@DatabaseField
	@SerializedName("nickname")
	private String nickname;
	@DatabaseField
	@SerializedName("count")
	private String count;
	@DatabaseField
	@SerializedName("mobile")
	private String mobile;

	public String getCount() {
		return count;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The four strings are written in the order userId, nickname, count, mobile. The Creator
		// reads them in the same order.
		parcel.writeString(userId);
		parcel.writeString(nickname);
		parcel.writeString(count);
		parcel.writeString(mobile);
	}

	public static final Parcelable.Creator<TicketUserModel> CREATOR = new Parcelable.Creator<TicketUserModel>() {
		@Override
		public TicketUserModel createFromParcel(Parcel source) {
			TicketUserModel model = new TicketUserModel();
			model.setUserId(source.readString());
			model.setNickname(source.readString());
			model.setCount(source.readString());
			model.setMobile(source.readString());
			return model;
		}

		@Override
		public TicketUserModel[] newArray(int size) {
			return new TicketUserModel[size];
		}
	};
}
