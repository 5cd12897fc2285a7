package com.mimeno.data.bean.base;

/**
 * 服务器返回的基础数据，resultCode 为 200 表示成功
 */
public class BaseHttpBean {

	/**
	 * Any value other than MUICode.SUCCESSFUL_CODE is handled as a failure.
	 */
	public int resultCode;
	public String message;
}
