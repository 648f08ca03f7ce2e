/*
 * One page of ticket items plus a cursor value, filled by Gson from the "cursor" and "data" keys.
 * In a parcel it is written as a long followed by the list.
 */
package com.zallaro.nourishinglife.tickets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.LinkedList;

/***
 * <b>和货 </b>/首页
 */
public class TicketListModel extends HeaderModel {
	private static final long serialVersionUID = 6565140645497854492L;

	@SerializedName("cursor")
	private long cursor;
	@SerializedName("data")
	private LinkedList<TicketDetailModel> data;

	public long getCursor() {
		return cursor;
	}

	public LinkedList<TicketDetailModel> getData() {
		return data;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setData(LinkedList<TicketDetailModel> data) {
		this.data = data;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The cursor goes first, then the list, and the Creator reads them in that order.
		parcel.writeLong(cursor);
		parcel.writeList(data);
	}

	public static final Parcelable.Creator<TicketListModel> CREATOR = new Parcelable.Creator<TicketListModel>() {
		@Override
		public TicketListModel createFromParcel(Parcel source) {
			TicketListModel model = new TicketListModel();
			// data is set to an empty LinkedList first because readList adds into an existing list
			// and does not create one.
			model.setData(new LinkedList<TicketDetailModel>());
			model.setCursor(source.readLong());
			source.readList(model.getData(), getClass().getClassLoader());
			return model;
		}

		@Override
		public TicketListModel[] newArray(int size) {
			return new TicketListModel[size];
		}
	};
}
