package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * <p/>游戏支付信息
 */
public class UserPayInfoRecord implements Serializable {
    //	支付时间
    public long  createTime;
    //	游戏名
    public String gameName;
    //	支付金额
    public double money;
    //	支付方式
    public int payType;

}
