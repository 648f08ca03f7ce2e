/*
 * Converts dp values to pixels using the display density.
 */
package com.zallaro.nourishinglife.common.util;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DensityUtil {

	/**
	 * dp转px（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds; e.g. 3dp at density 1.5 is 4.5, plus 0.5 is 5.0,
		// giving 5px.
		return (int) (dpValue * scale + 0.5f);
	}

}
