/*
 * Shares one Gson instance for all JSON conversion in the SDK.
 */
package com.mimeno.sdkimpl.common;

import com.google.gson.Gson;

/**
 * JSON 转换，交给 Gson 处理
 */
public class JsonUtil {

	private static final JsonUtil INSTANCE = new JsonUtil();
	private final Gson mGson = new Gson();

	private JsonUtil() {
	}

	public static JsonUtil getInstance() {
		return INSTANCE;
	}

	public String toJson(Object obj) {
		return mGson.toJson(obj);
	}

	/**
	 * Exceptions from Gson reach the caller; DYAjaxCallBack catches them.
	 */
	public <T> T fromJson(String json, Class<T> clazz) {
		return mGson.fromJson(json, clazz);
	}
}
