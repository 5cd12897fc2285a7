/*
 * Plays the host game's part: on creation it initialises the SDK, then opens the SDK's login
 * window and prints the outcome of that login to standard output.
 */
package com.mimeno.example;

import android.app.Activity;
import android.os.Bundle;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.openapi.DYSDK;
import com.mimeno.openapi.interfaces.ILoginCallBack;

/**
 * The example game: the host's part only. It starts the SDK and opens its login window.
 */
public class ExampleGameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DYSDK.init(this);
		DYSDK.login().popupLoginActivity(this, new ILoginCallBack() {
			@Override
			public void onSuccess(CPAUserDataBean userDataBean) {
				// The reply may carry no data, in which case null is printed instead of phone and
				// card.
				System.out.println("login success: " + (userDataBean.data == null ? null
						: userDataBean.data.mobile + " / " + userDataBean.data.userCard));
			}

			@Override
			public void onCancel(Throwable e, int statusCode, String desc, boolean isNoAuth) {
				System.out.println("login cancelled: " + statusCode + " " + desc);
			}
		});
	}
}
