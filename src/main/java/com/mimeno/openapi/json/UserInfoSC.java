/*
 * Response body for a user info request, carrying the personal info in Data.
 */
package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.PersonalInfo;

public class UserInfoSC extends BaseHttpBean{
	public PersonalInfo Data;
}
