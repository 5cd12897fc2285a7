package com.mimeno.openapi.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用HttpURLConnection下载一个url的全部内容(如用户头像)。
 * 网络请求会阻塞,须在子线程中调用。
 */
public class SimpleDownloader implements Downloader {

	/**
	 * In ms: 10 s to connect and 15 s for each read, not for the whole download.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	/**
	 * Returns the body of a 2xx reply; an empty array (never null) when the url is bad, the
	 * server answers with an error or the connection fails, since callers read data.length.
	 */
	@Override
	public byte[] download(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// HttpURLConnection does not follow a redirect between http and https. Such a reply
			// stays a 3xx, so the result is an empty array.
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return new byte[0];
			}
			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
