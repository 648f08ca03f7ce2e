/*
 * Holds one third-party account read from JSON through its serialized names, and carries it
 * between components either as a Parcelable or as a Serializable.
 */
package com.zallaro.nourishinglife.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A third-party account bound to the user: type (1 QQ, 2 Weibo, 3 WeChat) and its nickname.
 */
public class AccountModel implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	@SerializedName("type")
	private int type;
	@SerializedName("nickname")
	private String nickname;

	public int getType() {
		return type;
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(nickname);
	}

	public static final Parcelable.Creator<AccountModel> CREATOR = new Parcelable.Creator<AccountModel>() {

		@Override
		public AccountModel createFromParcel(Parcel source) {
			// Same order as writeToParcel: type, then nickname.
			AccountModel model = new AccountModel();
			// The fields are set directly because the class has no setters.
			model.type = source.readInt();
			model.nickname = source.readString();
			return model;
		}

		@Override
		public AccountModel[] newArray(int size) {
			return new AccountModel[size];
		}
	};

}
