/*
 * Carries a response header with an integer code, a message and a time string, filled by Gson from
 * the "code", "msg" and "time" fields. It can be passed between Android components as a Parcelable
 * or as a Serializable. The parcel order is int, string, string, and createFromParcel reads the
 * fields back in that same order.
 */
package com.zallaro.nourishinglife.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeaderModel implements Parcelable, Serializable{

	/**
	 * The fixed serialVersionUID keeps Java serialization compatibility independent of the ID the
	 * runtime would otherwise compute from the class shape.
	 */
	private static final long serialVersionUID = -7953600059271142578L;
	@SerializedName("code")
	protected int code;
	@SerializedName("msg")
	protected String msg;
	@SerializedName("time")
	protected String time;
	
	public HeaderModel() {
	}

	public HeaderModel(int code, String msg, String time) {
		super();
		this.code = code;
		this.msg = msg;
		this.time = time;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "HeaderModel [code=" + code + ", msg=" + msg + ", time=" + time
				+ "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the reads in createFromParcel. Swapping msg and time here
		// without swapping them there would exchange the two values.
		dest.writeInt(code);
		dest.writeString(msg);
		dest.writeString(time);
	}
	
	public static final Parcelable.Creator<HeaderModel> CREATOR = new Creator<HeaderModel>() {
		@Override
		public HeaderModel[] newArray(int size) {
			return new HeaderModel[size];
		}

		@Override
		public HeaderModel createFromParcel(Parcel source) {
			// Rebuilds the object through its setters, reading code, msg and time in exactly the
			// order writeToParcel wrote them.
			HeaderModel headerModel = new HeaderModel();
			headerModel.setCode(source.readInt());
			headerModel.setMsg(source.readString());
			headerModel.setTime(source.readString());
			return headerModel;
		}
	};

}
