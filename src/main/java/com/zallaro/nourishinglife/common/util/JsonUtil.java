package com.zallaro.nourishinglife.common.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON helper: reads one member of a JSON object as text, and parses JSON into models with Gson.
 */
public class JsonUtil<T> {

	private Gson gson = new Gson();

	/**
	 * 取出json对象中名为key的成员：对象或数组返回它的JSON文本，字符串返回其值，其他值返回它的文本；
	 * 没有该成员或其值为null时返回""。
	 *
	 * @throws JSONException json不是一个JSON对象
	 */
	public String getValueByName(String json, String key) throws JSONException {
		JSONObject object = new JSONObject(json);
		Object value = object.opt(key);
		// opt gives null for a missing key and JSONObject.NULL for an explicit null; both become
		// "".
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		// A number or boolean gives its text, e.g. 1.5 gives "1.5"; an object or array gives
		// compact JSON.
		return value.toString();
	}

	/**
	 * 把json解析成clazz类型的对象，json为空时返回null
	 */
	public <E> E parseJson(String json, Class<E> clazz) {
		// Gson returns null for null or empty input and throws JsonSyntaxException on malformed
		// JSON.
		return gson.fromJson(json, clazz);
	}

	/**
	 * 把json数组解析成type（List或ArrayList）描述的列表
	 */
	public <E> ArrayList<E> parseJsonList(String json, Type type) {
		// For a List type Gson builds an ArrayList, so the result fits the return type.
		return gson.fromJson(json, type);
	}

}
