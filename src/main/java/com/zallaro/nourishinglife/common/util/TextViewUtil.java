/*
 * Rewrites text for TextViews by widening ASCII to fullwidth forms and cleaning certain brackets.
 */
package com.zallaro.nourishinglife.common.util;

/**
 * Text helpers for TextViews that show Chinese text.
 */
public class TextViewUtil {

	/**
	 * 半角转全角：ASCII字符与空格换成全角字符，使中英文混排的文字换行整齐
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII 33..126 shifts by 65248 into the fullwidth block, e.g. 'A' (65)
				// becomes U+FF21.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 去除特殊字符『』，把【】换成全角方括号
	 */
	public static String StringFilter(String str) {
		// trim runs last, after the removals and replacements.
		return str.replaceAll("[『』]", "").replace('【', '\uFF3B').replace('】', '\uFF3D').trim();
	}

}
