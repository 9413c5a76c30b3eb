/*
 * Wraps one shared Gson instance that turns objects into JSON text and parses JSON text back into
 * a given class.
 */
package com.brilaria.utils;

import com.google.gson.Gson;

/**
 * JSON工具（Gson）
 */
public final class JsonUtils {
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
