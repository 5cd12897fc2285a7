/*
 * Turns a raw reply body into a typed bean and reports it on the main thread. onSuccess parses
 * with JsonUtil; an unparsable body, or a resultCode other than SUCCESSFUL_CODE, goes to
 * onFailure, which flags the error for display when its code is in MUICode.mCodeList.
 */
package com.mimeno.data.bean.base;

import android.os.Handler;
import android.os.Looper;

import com.mimeno.sdkimpl.common.JsonUtil;
import com.mimeno.utils.constants.MUICode;

/**
 * 接收 FinalHttp 的返回内容，解析成 clazz 后在主线程回调给 listener
 */
public class DYAjaxCallBack<T extends BaseHttpBean> {

	private final DYPostListener<T> mListener;
	private final Class<T> mClazz;
	/**
	 * Whichever thread delivers the reply, posting through this handler runs the listener on the
	 * main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DYAjaxCallBack(DYPostListener<T> listener, Class<T> clazz) {
		this.mListener = listener;
		this.mClazz = clazz;
	}

	/**
	 * 请求成功，解析返回内容；resultCode 为 200 时成功，否则按错误码回调
	 */
	public void onSuccess(String content) {
		T bean = null;
		try {
			bean = JsonUtil.getInstance().fromJson(content, mClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse exception leaves bean null, so malformed JSON is reported as UNKOWN_ERROR rather
		// than thrown.
		if (bean == null) {
			onFailure(null, MUICode.UNKOWN_ERROR, "数据解析错误");
		} else if (bean.resultCode == MUICode.SUCCESSFUL_CODE) {
			final T result = bean;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onSuccess(result);
					}
				}
			});
		} else {
			onFailure(null, bean.resultCode, bean.message);
		}
	}

	/**
	 * 请求失败，alert 表示该错误码需要提示用户
	 */
	public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
		final boolean alert = MUICode.mCodeList.contains(errorNo);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onFailure(t, errorNo, strMsg, alert);
				}
			}
		});
	}
}
