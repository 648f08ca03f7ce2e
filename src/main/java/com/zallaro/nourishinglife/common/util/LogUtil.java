package com.zallaro.nourishinglife.common.util;

import android.util.Log;

/**
 * Debug log of the app under one tag.
 */
public class LogUtil {

	public static final String TAG = "zjcs";

	public static void i(String msg) {
		// valueOf makes a null message log as "null".
		Log.i(TAG, String.valueOf(msg));
	}

}
