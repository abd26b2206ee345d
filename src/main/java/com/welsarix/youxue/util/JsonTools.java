package com.welsarix.youxue.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 解析工具 over Gson. Beans are bound by field name, so a bean field is named exactly like its
 * JSON key; keys without a field are ignored and numbers go into String fields as their text.
 * Stateless, so it may run on any thread.
 */
public class JsonTools {
	private static final Gson gson = new Gson();

	/**
	 * Top-level object to a map of Strings. Text, numbers and booleans come back as their text
	 * (1 gives "1"), JSON null as null, and nested objects and arrays as their JSON text, so they
	 * can be passed on to toSingleBean or toListBeanNoKey. Null, unparsable or non-object input
	 * gives an empty map, never null.
	 */
	public static Map<String, String> toMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		JsonObject object = parseObject(json);
		if (object == null) return map;
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			JsonElement value = entry.getValue();
			if (value == null || value.isJsonNull()) {
				map.put(entry.getKey(), null);
			} else if (value.isJsonPrimitive()) {
				map.put(entry.getKey(), value.getAsString());
			} else {
				map.put(entry.getKey(), value.toString());
			}
		}
		return map;
	}

	/**
	 * One object to a bean. Null or unparsable input gives null.
	 */
	public static <T> T toSingleBean(String json, Class<T> cls) {
		if (json == null) return null;
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Maps the array held under key in the top-level object. A missing key, a value that is not
	 * an array (such as "") or unparsable input gives null.
	 */
	public static <T> List<T> toListBean(String json, Class<T> cls, String key) {
		JsonObject object = parseObject(json);
		if (object == null) return null;
		JsonElement value = object.get(key);
		if (value == null || !value.isJsonArray()) return null;
		return toList(value.getAsJsonArray(), cls);
	}

	/**
	 * Maps a bare array. Null, "", a non-array or unparsable input gives null; "[]" gives an
	 * empty list.
	 */
	public static <T> List<T> toListBeanNoKey(String json, Class<T> cls) {
		if (json == null || json.length() == 0) return null;
		try {
			JsonElement element = JsonParser.parseString(json);
			if (!element.isJsonArray()) return null;
			return toList(element.getAsJsonArray(), cls);
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> List<T> toList(JsonArray array, Class<T> cls) {
		try {
			return gson.fromJson(array, TypeToken.getParameterized(List.class, cls).getType());
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonObject parseObject(String json) {
		if (json == null) return null;
		try {
			JsonElement element = JsonParser.parseString(json);
			if (element.isJsonObject()) return element.getAsJsonObject();
		} catch (Exception e) {
		}
		return null;
	}
}
