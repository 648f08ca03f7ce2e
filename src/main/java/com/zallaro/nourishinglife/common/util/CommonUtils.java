/*
 * Detects repeated clicks against a per-interval last-click time kept in a static map, and logs
 * the screen metrics.
 */
package com.zallaro.nourishinglife.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Click and screen helpers.
 */
public class CommonUtils {

	/** 默认的双击间隔(ms) */
	private static final long DOUBLE_CLICK_TIME = 500;

	/**
	 * 上次时间按间隔分开记：摇一摇检测(默认间隔)之后紧接着以1500ms再判断一次，
	 * 共用一个时间会让后一次判断总是"快速双击"
	 */
	private static final Map<Long, Long> LAST_CLICK_TIMES = new HashMap<Long, Long>();

	/**
	 * 是否快速双击（距上次调用不到500ms）
	 */
	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(DOUBLE_CLICK_TIME);
	}

	/**
	 * 是否快速双击（距上次调用不到time毫秒）；不是时记下本次时间
	 */
	public static boolean isFastDoubleClick(long time) {
		long now = System.currentTimeMillis();
		// Keyed by interval, so calls with 500 and with 1500 keep separate last times.
		Long last = LAST_CLICK_TIMES.get(time);
		// now - last >= 0 ignores a clock that moved backwards; e.g. last 1000, now 1300, time 500
		// gives 300, so true, and the stored time stays 1000.
		if (last != null && now - last >= 0 && now - last < time) {
			return true;
		}
		// Only a call that is not a double click records its time.
		LAST_CLICK_TIMES.put(time, now);
		return false;
	}

	/**
	 * 打印屏幕分辨率
	 */
	public static void printResolution(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LogUtil.i("resolution: " + metrics.widthPixels + "x" + metrics.heightPixels
				+ ", density: " + metrics.density + ", dpi: " + metrics.densityDpi);
	}

}
