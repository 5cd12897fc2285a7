package com.mimeno.openapi.json;

import com.mimeno.data.bean.base.BaseHttpBean;

/**
 * Reply to the launch record; the record id is held in Data.
 */
public class CPARecordSC extends BaseHttpBean{

	/**
	 * The field name must match the reply's key, because Gson maps by field name.
	 */
	public Record Data;

	public class Record{
		public int recordId;
	}
}
