package com.zallaro.nourishinglife.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Click and screen helpers.
 */
public class CommonUtils {

	/** 默认的双击间隔(ms) */
	private static final long DOUBLE_CLICK_TIME = 500;

	private static long lastClickTime;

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
		long interval = now - lastClickTime;
		if (interval >= 0 && interval < time) {
			return true;
		}
		lastClickTime = now;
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
