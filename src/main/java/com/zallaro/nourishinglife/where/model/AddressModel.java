/*
 * Holds one address as mapped from JSON by Gson, stored in a table by ORMLite and passed between
 * screens as a Parcel. dbId is the table's generated key, kept apart from the server id. The name
 * getters return an empty string in place of null.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.zallaro.nourishinglife.model.HeaderModel;

public class AddressModel extends HeaderModel {

	private static final long serialVersionUID = 1L;
	/**
	 * ORMLite generates this key on insert; it is not written to the parcel, so a copy rebuilt by
	 * CREATOR has dbId 0.
	 */
	@DatabaseField(dataType = DataType.LONG, generatedId = true, useGetSet = true)
	private long dbId;
	@SerializedName("id")
	@DatabaseField(dataType = DataType.LONG, useGetSet = true)
	private long id;
	/**
	 * With useGetSet, ORMLite reads these fields through their getters, so a null name or
	 * abbreviated name is stored as an empty string.
	 */
	@SerializedName("name")
	@DatabaseField(dataType = DataType.STRING, useGetSet = true)
	private String name;
	@SerializedName("abbreName")
	@DatabaseField(dataType = DataType.STRING, useGetSet = true)
	private String abbreName;
	@SerializedName("latitude")
	@DatabaseField(dataType = DataType.DOUBLE, useGetSet = true)
	private double latitude;
	@SerializedName("longitude")
	@DatabaseField(dataType = DataType.DOUBLE, useGetSet = true)
	private double longitude;

	public String getAbbreName() {
		return null == abbreName ? "" : abbreName;
	}

	public long getDbId() {
		return dbId;
	}

	public long getId() {
		return id;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return null == name ? "" : name;
	}

	public void setAbbreName(String abbreName) {
		this.abbreName = abbreName;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order id, abbreviated name, name, latitude, longitude; createFromParcel
		// reads them back in exactly this order, so both must change together. The raw fields are
		// written, so a null name stays null in the parcel.
		dest.writeLong(id);
		dest.writeString(abbreName);
		dest.writeString(name);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
		@Override
		public AddressModel createFromParcel(Parcel source) {
			AddressModel addressModel = new AddressModel();
			addressModel.setId(source.readLong());
			addressModel.setAbbreName(source.readString());
			addressModel.setName(source.readString());
			addressModel.setLatitude(source.readDouble());
			addressModel.setLongitude(source.readDouble());
			return addressModel;
		}

		@Override
		public AddressModel[] newArray(int size) {
			return new AddressModel[size];
		}
	};
}
