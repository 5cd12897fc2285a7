/*
 * Account reply: the base result fields plus the user data and a guest flag.
 */
package com.mimeno.data.bean;

import com.mimeno.data.bean.base.BaseHttpBean;

/**
 * 登录、注册及一键登录返回的账号数据
 */
public class CPAUserDataBean extends BaseHttpBean {

	public CPAUserInfo data;
	public int isGuest;
}
