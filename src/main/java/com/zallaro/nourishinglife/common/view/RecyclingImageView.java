/*
 * ImageView that skips drawing while its BitmapDrawable's bitmap has been recycled.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 翻页大图用的ImageView：图片的位图已被回收时不再绘制它，避免“trying to use a recycled bitmap”崩溃。
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Only BitmapDrawables are checked; other drawables and null bitmaps go through the normal
		// draw, and a skipped frame leaves the view blank.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
			return;
		}
		super.onDraw(canvas);
	}
}
