/*
 * Carries a cursor and a list of MessageModel items, with Gson keys given by the annotations, and
 * flattens both into an Android Parcel. writeToParcel writes the cursor and then the list, and
 * CREATOR reads them back in that same order into a new instance.
 */
package com.zallaro.nourishinglife.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.ArrayList;
import java.util.List;

public class MessageListModel extends HeaderModel {
	private static final long serialVersionUID = 7020030800002444316L;

	public static final Parcelable.Creator<MessageListModel> CREATOR = new Parcelable.Creator<MessageListModel>() {

		@Override
		public MessageListModel createFromParcel(Parcel source) {
			MessageListModel model = new MessageListModel();
			model.setCursor(source.readLong());
			List<MessageModel> models = new ArrayList<MessageModel>();
			// The items are read into a fresh ArrayList, using the class loader of this anonymous
			// Creator class to rebuild each stored item.
			source.readList(models, getClass().getClassLoader());
			model.setData(models);
			return model;
		}

		@Override
		public MessageListModel[] newArray(int size) {
			return new MessageListModel[size];
		}
	};

	@SerializedName("cursor")
	private long cursor;

	@SerializedName("data")
	private List<MessageModel> data;

	public long getCursor() {
		return cursor;
	}

	public List<MessageModel> getData() {
		return data;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setData(List<MessageModel> data) {
		this.data = data;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(cursor);
		dest.writeList(data);
	}
}
