/*
 * Checks whether a string is a mainland mobile number.
 */
package com.zallaro.nourishinglife.common.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class MatcherUtil {

	/** 大陆手机号：11位，13/14/15/17/18开头 */
	private static final Pattern MOBILE = Pattern.compile("^1[34578]\\d{9}$");

	public static boolean isMobileNO(String mobile) {
		// Null is rejected before matching, and the anchors make the whole string match, so 12
		// digits fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

}
