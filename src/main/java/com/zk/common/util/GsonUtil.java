/*
 * Converts objects to and from JSON through one shared Gson instance, which Gson allows several
 * threads to use.
 */
package com.zk.common.util;

import com.google.gson.Gson;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static Object fromJson(String json, Class<?> cls) {
		return GSON.fromJson(json, cls);
	}
}
