/*
 * Response body for a pay record query, carrying the record data in Data.
 */
package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.openapi.bean.UserPayInfoRecordData;

public class UserPayInfoRecordSC extends BaseHttpBean{

	public UserPayInfoRecordData Data;
	
}
