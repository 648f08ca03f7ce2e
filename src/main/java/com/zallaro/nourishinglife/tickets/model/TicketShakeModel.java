/*
 * Holds the result of one shake draw: whether it hit, plus the used and remaining draw counts.
 * Gson maps it from JSON. In a parcel it is an int, a byte flag, then an int.
 */
package com.zallaro.nourishinglife.tickets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

/**
 * <b>和货</b> 摇一摇</br>
 * 
 */
public class TicketShakeModel extends HeaderModel {
	private static final long serialVersionUID = 2250252958231418563L;
	@SerializedName("remainDrawCount")
	private int remainDrawCount;// 剩余摇号次数
	/**
	 * Gson binds this field through its SerializedName key, so the accessor names isHit and setHit
	 * play no part in mapping.
	 */
	@SerializedName("isHit")
	private boolean isHit;// 是否中奖

	@SerializedName("drawCount")
	private int drawCount;// 摇号次数

	public int getDrawCount() {
		return drawCount;
	}

	public int getRemainDrawCount() {
		return remainDrawCount;
	}

	public boolean isHit() {
		return isHit;
	}

	public void setDrawCount(int drawCount) {
		this.drawCount = drawCount;
	}

	public void setHit(boolean isHit) {
		this.isHit = isHit;
	}

	public void setRemainDrawCount(int remainDrawCount) {
		this.remainDrawCount = remainDrawCount;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Remaining draws, then the hit flag as one byte, then the draw count; the Creator reads
		// them back in this order.
		parcel.writeInt(remainDrawCount);
		parcel.writeByte(isHit ? (byte) 1 : (byte) 0);
		parcel.writeInt(drawCount);
	}

	public static final Parcelable.Creator<TicketShakeModel> CREATOR = new Parcelable.Creator<TicketShakeModel>() {
		@Override
		public TicketShakeModel createFromParcel(Parcel source) {
			TicketShakeModel model = new TicketShakeModel();
			model.setRemainDrawCount(source.readInt());
			// Only a byte of exactly 1 reads as true. That matches writeToParcel, which writes
			// only 1 or 0.
			model.setHit(source.readByte() == 1);
			model.setDrawCount(source.readInt());
			return model;
		}

		@Override
		public TicketShakeModel[] newArray(int size) {
			return new TicketShakeModel[size];
		}
	};
}
