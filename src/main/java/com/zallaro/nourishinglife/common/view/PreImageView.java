package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 九宫格缩略图：可放入Bundle的ImageView，预览页借它的图片作为大图加载前的占位。
 * Only the object reference travels in the Bundle; a view cannot be rebuilt from a parcel, so
 * CREATOR gives null, which the preview already checks for.
 */
public class PreImageView extends ImageView implements Parcelable {

	public PreImageView(Context context) {
		super(context);
	}

	public PreImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 视图本身不能序列化，不写入任何内容
	}

	public static final Parcelable.Creator<PreImageView> CREATOR = new Parcelable.Creator<PreImageView>() {
		@Override
		public PreImageView createFromParcel(Parcel source) {
			// Reads nothing, matching writeToParcel. Every view rebuilt from a parcel comes back
			// as null.
			return null;
		}

		@Override
		public PreImageView[] newArray(int size) {
			return new PreImageView[size];
		}
	};
}
