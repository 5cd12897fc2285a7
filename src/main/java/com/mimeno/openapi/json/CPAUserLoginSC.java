/*
 * Response body for a user login, carrying the returned game user info in Data.
 */
package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.GameUserInfo;

public class CPAUserLoginSC  extends BaseHttpBean{

	public GameUserInfo Data;
}
