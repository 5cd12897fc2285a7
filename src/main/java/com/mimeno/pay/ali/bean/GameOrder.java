/*
 * Serializable holder for one payment order. DYPaySDK.payOrder fills it, and PayApiClient.payOrder
 * sends it field by field as request parameters.
 */
package com.mimeno.pay.ali.bean;

import java.io.Serializable;

/** 创建游戏在线充值订单的实体添(阿里支付) **/
public class GameOrder implements Serializable{

	public String appId;
	public String appVersionId;
	public String cpBussinessId;
	public String cpCallbackUrl;
	public String cpOrderId;
	public String deviceId;
	public String gameId;
	public String goodsDesc;
	public String goodsName;
	public double money;
	public int payType;
	public String spUserId;
	public String userCertificate;
}
