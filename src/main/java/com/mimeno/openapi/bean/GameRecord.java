package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * <p/>记录游戏启动
 */
public class GameRecord implements Serializable {
    /**
     * Request body sent by startGameRecord to record a game launch.
     */
    public String appid;     //应用ID
    public String sid;       //CPS渠道号
    public String deviceId;  //设备唯一标识
    public String gameId;    //游戏ID
    public String userCertificate; //调用登录接口返回当前用户唯一标识
    public String appVersionId; //e. 2.43 版本号
    /**
     * Set from the sourceFrom argument of startGameRecord.
     */
    public int type;         //来源类型
}
