/*
 * Loads an image file at a reduced size by reading its bounds first and then decoding with a
 * sample size.
 */
package com.zallaro.nourishinglife.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image loading at a reduced size.
 */
public class ImageCompressUtil {

	/**
	 * 按尺寸压缩读取图片：取不小于1的整数采样率，使结果不超过(约)width x height
	 */
	public static Bitmap compressBySize(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// ceil keeps the result within the target; e.g. 4000x3000 into 1000x1000 gives ratios 4
		// and 3, so sample 4, about 1000x750.
		int widthRatio = (int) Math.ceil(options.outWidth / (float) width);
		int heightRatio = (int) Math.ceil(options.outHeight / (float) height);
		// The floor of 1 covers ratios of 0 or less, which occur when the bounds could not be
		// read.
		options.inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

}
