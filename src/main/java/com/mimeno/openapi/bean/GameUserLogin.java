package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * <p/>请求登录信息
 */
public class GameUserLogin implements Serializable {
    /**
     * Login request that DYStatisticsSDK fills from the account, SDK settings and DeviceInfo.
     */
    public String appid;   //应用ID
    public String sid;     //CPS渠道号

    public String cpaUserId; //CPA用户ID
    public String mobile;    //手机号
    public String nickName;  //昵称
    //  isGuest 是否滴游游客号的
    public int isGuest;

    //  orientation:     手机当前屏幕方向
    public int orientation;
    public String deviceId;       //设备的唯一标识
    public String resolution;     //手机屏幕分辨率
    public String numCores;       //CPU核心数
    public String deviceModel;    //手机型号
    public String deviceBrand;    //手机制造品牌

    public String osversion;      //手机系统版本
    public String osversionNum;   //手机系统版本号
    public String availSdSize;         //手机可用空间
    public String availableMemorySize; //手机可用内存
    /**
     * Filled from DeviceInfo.getConnType().
     */
    public String connType;
    //  是否越狱或者ROOT   1：ROOT，0：没有ROOT
    public int isPhoneRooted;

    public String appVersionId; //e. 2.43 版本号
}
