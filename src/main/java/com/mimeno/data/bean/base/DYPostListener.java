/*
 * Receives the parsed result of one request: success, or failure with an alert flag.
 */
package com.mimeno.data.bean.base;

/**
 * 网络请求结果回调
 */
public interface DYPostListener<T> {

	public void onSuccess(T t);

	public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert);
}
