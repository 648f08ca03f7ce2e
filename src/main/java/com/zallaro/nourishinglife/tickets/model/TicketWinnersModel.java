/*
 * A page of TicketUserModel entries plus a cursor value, filled by Gson from the "cursor" and
 * "data" keys. It has no parcel code of its own.
 */
package com.zallaro.nourishinglife.tickets.model;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.ArrayList;

public class TicketWinnersModel extends HeaderModel {
	private static final long serialVersionUID = -3657952152240630909L;

	@SerializedName("cursor")
	private long cursor;
	@SerializedName("data")
	private ArrayList<TicketUserModel> data;

	public long getCursor() {
		return cursor;
	}

	public ArrayList<TicketUserModel> getData() {
		return data;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setData(ArrayList<TicketUserModel> data) {
		this.data = data;
	}
}
