/*
 * A page of PrizeCode entries with a cursor, a code count and a type, filled by Gson from the
 * named keys. It overrides no parcel methods, so any parceling comes from HeaderModel.
 */
package com.zallaro.nourishinglife.tickets.model;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.ArrayList;

public class TicketPrizeCodesModel extends HeaderModel {
	private static final long serialVersionUID = -3657952152240630909L;

	@SerializedName("cursor")
	private long cursor;
	@SerializedName("data")
	private ArrayList<PrizeCode> data;
	/**
	 * The code count is kept as a String, separate from the size of the data list.
	 */
	@SerializedName("codeCount")
	private String codeCount;
	@SerializedName("type")
	private int type;

	public String getCodeCount() {
		return codeCount;
	}

	public long getCursor() {
		return cursor;
	}

	public ArrayList<PrizeCode> getData() {
		return data;
	}

	public int getType() {
		return type;
	}

	public void setCodeCount(String codeCount) {
		this.codeCount = codeCount;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setData(ArrayList<PrizeCode> data) {
		this.data = data;
	}

	public void setType(int type) {
		this.type = type;
	}
}
