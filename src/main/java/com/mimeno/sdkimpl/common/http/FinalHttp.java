/*
 * Sends form-encoded POST requests on a shared thread pool and passes the reply body, or the
 * failure, to a DYAjaxCallBack. post checks connectivity first; doPost then writes the form,
 * requires HTTP 200 and reads the whole body as UTF-8.
 */
package com.mimeno.sdkimpl.common.http;

import android.content.Context;

import com.mimeno.data.bean.base.DYAjaxCallBack;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.constants.MUICode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单方式(UTF-8)在后台线程发送 POST 请求，返回内容交给 DYAjaxCallBack
 */
public class FinalHttp {

	private static final int TIMEOUT = 15 * 1000;
	/**
	 * A cached pool shared by all instances: idle threads are reused, and concurrent requests each
	 * get their own thread.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	public void post(final String url, final AjaxParams params, final DYAjaxCallBack callBack) {
		Context context = DYSDKImpl.getContext();
		// Before init there is no context, so the connectivity check is skipped and the request is
		// tried anyway.
		if (context != null && !NetWorkUtil.isNetworkConnected(context)) {
			callBack.onFailure(null, MUICode.DATA_NET_ERROR, "未检测到网络连接");
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String content;
				try {
					// Null params send an empty body.
					content = doPost(url, params == null ? "" : params.toFormString());
				} catch (Exception e) {
					// Timeouts, I/O errors and any status other than 200 all end up here as
					// DATA_REQUEST_ERROR.
					callBack.onFailure(e, MUICode.DATA_REQUEST_ERROR, "网络请求失败,请稍后重试");
					return;
				}
				// Runs on the pool thread; DYAjaxCallBack parses here and moves to the main thread
				// itself.
				callBack.onSuccess(content);
			}
		});
	}

	private static String doPost(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
