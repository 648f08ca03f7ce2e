/*
 * Holds the AdvModel list parsed from the "data" JSON field and carries that list through an
 * Android Parcel. writeToParcel writes it with writeList, and CREATOR reads it back with readList
 * into a fresh ArrayList.
 */
package com.zallaro.nourishinglife.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.ArrayList;

public class AdvListModel extends HeaderModel {

	private static final long serialVersionUID = -5249418667576538501L;

	@SerializedName("data")
	private ArrayList<AdvModel> data;

	public AdvListModel() {
	}

	/**
	 * @return the data
	 */
	public ArrayList<AdvModel> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<AdvModel> data) {
		this.data = data;
	}

	public static final Parcelable.Creator<AdvListModel> CREATOR = new Parcelable.Creator<AdvListModel>() {
		@Override
		public AdvListModel createFromParcel(Parcel source) {
			AdvListModel model = new AdvListModel();
			ArrayList<AdvModel> list = new ArrayList<AdvModel>();
			// The list is created first and filled in place, so the rebuilt model never holds a
			// null list.
			source.readList(list, getClass().getClassLoader());
			model.setData(list);
			return model;
		}

		@Override
		public AdvListModel[] newArray(int size) {
			return new AdvListModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write must stay in step with createFromParcel, which reads exactly one list back.
		dest.writeList(getData());
	}
}
