/*
 * Parsed reply to an order request: Data holds the order number and the sign link.
 */
package com.mimeno.pay.ali.json;

import com.mimeno.data.bean.base.BaseHttpBean;

public class GameOrderSC extends BaseHttpBean{
	/** 创建游戏充值订单返回参数 **/
	public Data Data;

	public final class  Data {
	 public String orderNo;
	 public String alipaySignLink;


	}
}
