/*
 * Gives callers one shared object whose methods pass login-screen, login-dialog and logout
 * requests to an implementation named only by strings, through ReflectUtils. Each request gives a
 * method name plus a Class array, and the array must match the target's parameter types exactly.
 */
package com.mimeno.openapi;

import android.content.Context;

import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.utils.ReflectUtils;

public class DYLoginSDK {
	protected final static String DY_LOGINTASK_IMPL = "com.mimeno.sdkimpl.task.DYLoginTask";
	private static DYLoginSDK dyLoginSDK = null;
	
	private DYLoginSDK(){
	}
	/**
	 * 创建单例对象
	 * @return　实例
	 */
	public static DYLoginSDK get(){
		// The outer check skips locking once the instance exists. The inner check stops a thread
		// that waited on the lock from building a second one.
		if(dyLoginSDK == null){
			synchronized (DYLoginSDK.class) {
				if(dyLoginSDK == null){
					dyLoginSDK = new DYLoginSDK();
				}
			}		
		}
		return dyLoginSDK;
	}
	public void popupLoginActivity(final Context context,ILoginCallBack loginCallBack){
		ReflectUtils.invokeSDKImplMethod("popupLoginActivity", new Class[]{ Context.class,ILoginCallBack.class},
				new Object[]{ context,loginCallBack });
	}
	public void invokeLoginDialog(){
		ReflectUtils.invokeStaticMethod(DY_LOGINTASK_IMPL, "setLoginDialog", new Class[]{ }, new Object[]{});
	}

	public void logout(Context context,IOwnedCallBack listener){
		ReflectUtils.invokeSDKImplMethod("logout", new Class[]{Context.class,IOwnedCallBack.class},
				new Object[]{ context,listener });
	};
}
