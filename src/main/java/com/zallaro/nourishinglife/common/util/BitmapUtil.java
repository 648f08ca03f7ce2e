/*
 * Rounds a bitmap's corners by drawing it into a new bitmap through a rounded mask, and reads a
 * resource image's size without decoding its pixels.
 */
package com.zallaro.nourishinglife.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

	/**
	 * 圆角图片（ARGB_8888）
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		// ARGB_8888 has an alpha channel, which the transparent corners need.
		return getRoundCornerImage(bitmap, roundPixels, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 圆角图片：新建一张同尺寸的图，按roundPixels的圆角半径画入原图
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels, Bitmap.Config config) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// Clears the new bitmap to fully transparent, so everything outside the rounded rect stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPixels, roundPixels, paint);
		// SRC_IN keeps the source pixels only where the round rect was already drawn, clipping the
		// original to it; the rect must be drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 只读取资源图片的尺寸（outWidth/outHeight），不解码像素
	 */
	public static BitmapFactory.Options decodeResourceOptions(Resources res, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The decode returns no bitmap here; the result is the width and height set on options.
		BitmapFactory.decodeResource(res, resId, options);
		return options;
	}

}
