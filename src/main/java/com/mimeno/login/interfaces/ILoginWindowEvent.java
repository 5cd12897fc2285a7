/*
 * Actions a login window hands off: password and one-key login, requesting a check code,
 * registering, resetting a password, and closing by the user. Each action except closing takes the
 * ILogin window, so the handler can drive its dialogs and switch its views.
 */
package com.mimeno.login.interfaces;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;

public interface ILoginWindowEvent {

	public void login(final ILogin loginWindow, String phone, String password);
	
	public void loginByOneKey(final ILogin loginWindow, final IOwnedCommonCallBack<CPAUserDataBean> ownedCallBack);
	
	/**
	 * 
	 * @param loginWindow
	 * @param phone
	 * @param type 0：注册；1：找回密码
	 * @param onedCallBack
	 */
	public void getCheckCode(final ILogin loginWindow, String phone, final int type, final IOwnedCallBack onedCallBack);
	
	public void register(final ILogin loginWindow, String phone, String password, String code);
	
	public void retrieve(final ILogin loginWindow, String phone, String password, String code);
	
	public void closeFromUser();
	
}
