/*
 * Collects form fields and encodes them as an application/x-www-form-urlencoded body.
 */
package com.mimeno.sdkimpl.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数，按加入顺序保存；同名参数后加入的覆盖先前的值，值为 null 的不发送
 */
public class AjaxParams {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		mParams.put(key, value);
	}

	/**
	 * Keys and values are UTF-8 URL-encoded and joined with '&': fields a="x y" and b="1" give
	 * "a=x+y&b=1", and no fields give an empty string.
	 */
	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
