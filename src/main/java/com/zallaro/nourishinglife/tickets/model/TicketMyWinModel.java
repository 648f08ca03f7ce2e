/*
 * Holds the user's standing in a ticket event: status, pass and support counts, remaining and used
 * draws, and rankings. Gson fills it through the SerializedName keys. The model is also
 * Parcelable, with two ints followed by four strings.
 */
package com.zallaro.nourishinglife.tickets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

/**
 * <b> 和货 --街坊</b> 首页</br>
 * 
 */
public class TicketMyWinModel extends HeaderModel {
	private static final long serialVersionUID = 1L;
	@SerializedName("status")
	private int status;// 参赛/中奖情况
	/**
	 * Held as a String, not a number, so callers doing arithmetic must parse it first.
	 */
	@SerializedName("passCount")
	private String passCount;// 闯关次数
	@SerializedName("supportCount")
	private String supportCount;// 助力总次数
	/**
	 * This count is an int, while drawCount below is a String. They are read from JSON and parcels
	 * in different ways.
	 */
	@SerializedName("remainDrawCount")
	private int remainDrawCount;// 剩余摇号次数
	@SerializedName("rankings")
	private String rankings;// 中奖情况
	@SerializedName("drawCount")
	private String drawCount;// 摇号次数

	public String getDrawCount() {
		return drawCount;
	}

	public String getPassCount() {
		return passCount;
	}

	public String getRankings() {
		return rankings;
	}

	public int getRemainDrawCount() {
		return remainDrawCount;
	}

	public int getStatus() {
		return status;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public void setDrawCount(String drawCount) {
		this.drawCount = drawCount;
	}

	public void setPassCount(String passCount) {
		this.passCount = passCount;
	}

	public void setRankings(String rankings) {
		this.rankings = rankings;
	}

	public void setRemainDrawCount(int remainDrawCount) {
		this.remainDrawCount = remainDrawCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The Creator reads in this order: remaining draws, status, pass count, support count,
		// rankings, draw count.
		parcel.writeInt(remainDrawCount);
		parcel.writeInt(status);
		parcel.writeString(passCount);
		parcel.writeString(supportCount);
		parcel.writeString(rankings);
		parcel.writeString(drawCount);
	}

	public static final Parcelable.Creator<TicketMyWinModel> CREATOR = new Parcelable.Creator<TicketMyWinModel>() {
		@Override
		public TicketMyWinModel createFromParcel(Parcel source) {
			TicketMyWinModel model = new TicketMyWinModel();
			// The two ints come back first, then the four strings, matching the order that
			// writeToParcel uses.
			model.setRemainDrawCount(source.readInt());
			model.setStatus(source.readInt());
			model.setPassCount(source.readString());
			model.setSupportCount(source.readString());
			model.setRankings(source.readString());
			model.setDrawCount(source.readString());
			return model;
		}

		@Override
		public TicketMyWinModel[] newArray(int size) {
			return new TicketMyWinModel[size];
		}
	};
}
