/*
 * Holds one prize code with its order number and mobile, filled from JSON by Gson through the
 * SerializedName keys. It can be passed between Android components as Serializable or as
 * Parcelable. In a parcel it is an int followed by two strings.
 */
package com.zallaro.nourishinglife.tickets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrizeCode implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;
	@SerializedName("mobile")
	private String mobile;
	@SerializedName("order")
	private int order;
	@SerializedName("code")
	private String code;

	public String getCode() {
		return code;
	}

	public String getMobile() {
		return mobile;
	}

	public int getOrder() {
		return order;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Returns 0 because the parcel carries only plain values and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The Creator below reads values in this same order (order, code, then mobile); keep the
		// two in step when adding fields.
		parcel.writeInt(order);
		parcel.writeString(code);
		parcel.writeString(mobile);
	}

	public static final Parcelable.Creator<PrizeCode> CREATOR = new Creator<PrizeCode>() {

		@Override
		public PrizeCode createFromParcel(Parcel source) {
			// Setters restore fields in the write order. If that order drifted, code and mobile
			// would swap silently, because both are strings.
			PrizeCode model = new PrizeCode();
			model.setOrder(source.readInt());
			model.setCode(source.readString());
			model.setMobile(source.readString());
			return model;
		}

		@Override
		public PrizeCode[] newArray(int size) {
			return new PrizeCode[size];
		}
	};
}
