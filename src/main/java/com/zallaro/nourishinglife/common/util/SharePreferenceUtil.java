/*
 * Every read and write goes through the private preferences file named FILE_NAME. Writers build
 * one editor, route each value through put, which picks the typed setter by runtime class and
 * removes the key for null, and then commit. Readers either use typed getters with defaults or
 * read the getAll map and check the type.
 */
package com.zallaro.nourishinglife.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's settings in one SharedPreferences file; a value is stored by its
 * class (String, Boolean, Integer, Long, Float; anything else as its text).
 */
public class SharePreferenceUtil {

	/** 配置文件名 */
	public static final String FILE_NAME = "zjcs_config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取值，不存在或类型不符时返回null
	 */
	public static <T> T getValue(Context context, Class<T> clazz, String key) {
		// getAll holds the stored boxed types, so asking for Integer on a stored Long returns null
		// instead of converting.
		Object value = getPreferences(context).getAll().get(key);
		return clazz.isInstance(value) ? clazz.cast(value) : null;
	}

	/**
	 * 取字符串，不存在时返回""
	 */
	public static String getString(Context context, String key) {
		// A key stored under another type makes this typed getter throw ClassCastException.
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 取布尔值，不存在时返回false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * 取长整数，不存在时返回0
	 */
	public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	/**
	 * 按keys的顺序取多个值，不存在的为null
	 */
	public static List<Object> getValues(Context context, String[] keys) {
		java.util.Map<String, ?> all = getPreferences(context).getAll();
		List<Object> values = new ArrayList<Object>();
		for (String key : keys) {
			values.add(all.get(key));
		}
		return values;
	}

	public static void setValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		put(editor, key, value);
		// commit writes to disk before returning.
		editor.commit();
	}

	/**
	 * 存多个值，keys[i]对应values[i]
	 */
	public static void setValues(Context context, String[] keys, Object[] values) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// values must be at least as long as keys; extra values are ignored.
		for (int i = 0; i < keys.length; i++) {
			put(editor, keys[i], values[i]);
		}
		editor.commit();
	}

	public static void remove(Context context, String... keys) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * null is tested after the typed cases; a String or any other object, e.g. a Double 1.5, is
	 * stored as its text "1.5" and reads back only through getString.
	 */
	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
	}

}
