/*
 * Holds the share link and share text returned for a ticket, mapped from JSON by Gson. In a parcel
 * it is two strings, the URL first and the content second.
 */
package com.zallaro.nourishinglife.tickets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

/**
 * <b>和货</b>分享获取信息
 * 
 */
public class TicketShareModel extends HeaderModel {
	private static final long serialVersionUID = 8150561218028179860L;
	@SerializedName("shareUrl")
	private String shareUrl;
	@SerializedName("content")
	private String content;

	public String getContent() {
		return content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The URL is written before the content, and the Creator reads them in that order.
		parcel.writeString(shareUrl);
		parcel.writeString(content);
	}

	public static final Parcelable.Creator<TicketShareModel> CREATOR = new Parcelable.Creator<TicketShareModel>() {
		@Override
		public TicketShareModel createFromParcel(Parcel source) {
			TicketShareModel model = new TicketShareModel();
			model.setShareUrl(source.readString());
			model.setContent(source.readString());
			return model;
		}

		@Override
		public TicketShareModel[] newArray(int size) {
			return new TicketShareModel[size];
		}
	};
}
