/*
 * Describes one ticket item: its texts, images, draw window, winners and status flags. Fields
 * marked DatabaseField are stored by ORMLite, with id as the primary key, and the winners list is
 * kept in a single serialized column. The model is also Parcelable, using a fixed write and read
 * order. equals compares only id and name, so two copies with different status or winners still
 * match.
 */
package com.zallaro.nourishinglife.tickets.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.where.model.ImagesModel;

import java.util.ArrayList;

/**
 * <b>和货</b> 详细信息
 * 
 */
public class TicketDetailModel extends HeaderModel {
	private static final long serialVersionUID = 1L;

	/**
	 * The id is the ORMLite row key and is also one of the two fields equals compares.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String series;
	@DatabaseField
	private String ruleDesc;
	@DatabaseField
	private String coverImage;
	@DatabaseField
	private String description;

	/**
	 * The images list has no DatabaseField, so ORMLite does not persist it. It starts as an empty
	 * list, so getImages returns non-null unless setImages stores null.
	 */
	private ArrayList<ImagesModel> images = new ArrayList<ImagesModel>();

	@DatabaseField
	private int status;
	@DatabaseField
	private String beginDrawTime;
	@DatabaseField
	private String endDrawTime;
	/**
	 * DataType.SERIALIZABLE writes the whole list into one column with Java serialization, so the
	 * list and its elements must be serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<TicketUserModel> winners;
	@DatabaseField
	private boolean winnersmore;
	@DatabaseField
	private boolean down;
	@DatabaseField
	private boolean deleted;
	@DatabaseField
	private int type;

	/**
	 * Two models match when both id and name are equal by TextUtils.equals, which counts two nulls
	 * as equal. For example, id "7" with name "A" matches another id "7" with name "A" even if
	 * their status values differ.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// A null argument returns false before any cast is tried.
		if (o == null)
			return result;
		if (this == o)
			return true;
		TicketDetailModel other = (TicketDetailModel) o;
		if (TextUtils.equals(this.getId(), other.getId())
				&& TextUtils.equals(this.getName(), other.getName())) {
			return true;
		}
		return result;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSeries() {
		return series;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<ImagesModel> getImages() {
		return images;
	}

	public int getStatus() {
		return status;
	}

	public String getBeginDrawTime() {
		return beginDrawTime;
	}

	public String getEndDrawTime() {
		return endDrawTime;
	}

	public ArrayList<TicketUserModel> getWinners() {
		return winners;
	}

	public boolean isWinnersmore() {
		return winnersmore;
	}

	public boolean isDown() {
		return down;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImages(ArrayList<ImagesModel> images) {
		this.images = images;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBeginDrawTime(String beginDrawTime) {
		this.beginDrawTime = beginDrawTime;
	}

	public void setEndDrawTime(String endDrawTime) {
		this.endDrawTime = endDrawTime;
	}

	public void setWinners(ArrayList<TicketUserModel> winners) {
		this.winners = winners;
	}

	public void setWinnersmore(boolean winnersmore) {
		this.winnersmore = winnersmore;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Strings and ints are written in field order. The lists go through writeList, which
		// records each element's class so it can be rebuilt later.
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(series);
		parcel.writeString(ruleDesc);
		parcel.writeString(coverImage);
		parcel.writeString(description);
		parcel.writeList(images);
		parcel.writeInt(status);
		parcel.writeString(beginDrawTime);
		parcel.writeString(endDrawTime);
		parcel.writeList(winners);
		// Each boolean becomes one byte, 1 for true and 0 for false, in the order winnersmore,
		// deleted, down. The Creator reads them back in that same order.
		parcel.writeByte((byte) (winnersmore ? 1 : 0));
		parcel.writeByte((byte) (deleted ? 1 : 0));
		parcel.writeByte((byte) (down ? 1 : 0));
		parcel.writeInt(type);
	}

	public static final Parcelable.Creator<TicketDetailModel> CREATOR = new Parcelable.Creator<TicketDetailModel>() {
		@Override
		public TicketDetailModel createFromParcel(Parcel source) {
			// Reads follow the write order: six strings, images, status, the two draw times,
			// winners, then three flag bytes and the type.
			TicketDetailModel model = new TicketDetailModel();
			model.setId(source.readString());
			model.setName(source.readString());
			model.setSeries(source.readString());
			model.setRuleDesc(source.readString());
			model.setCoverImage(source.readString());
			model.setDescription(source.readString());
			// readArrayList needs a class loader to rebuild the ImagesModel elements written by
			// writeList.
			model.setImages(source.readArrayList(ImagesModel.class
					.getClassLoader()));
			model.setStatus(source.readInt());
			model.setBeginDrawTime(source.readString());
			model.setEndDrawTime(source.readString());
			model.setWinners(source.readArrayList(ImagesModel.class
					.getClassLoader()));
			// Any nonzero byte reads as true, so a byte of 1 written for true restores as true.
			model.setWinnersmore(source.readByte() == 0 ? false : true);
			model.setDeleted(source.readByte() == 0 ? false : true);
			model.setDown(source.readByte() == 0 ? false : true);
			model.setType(source.readInt());
			return model;
		}

		@Override
		public TicketDetailModel[] newArray(int size) {
			return new TicketDetailModel[size];
		}
	};
}
