package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * <p/>当前游戏账号
 */
public class GameUserInfo implements Serializable {
    /**
     * Game account that is stored after a successful login and cleared when a login fails.
     */
    public int id; //主键id
    public String userid;//用户id
    public String createTime;//创建时间
    public String updateTime;//更新时间
    public int source;       //用户来源：  1. APP注册   2. 游戏注册
    public String nickname;  //昵称
    public String headPath;  //头像地址
    //	status:   用户状态  0. 锁定  1. 正常
    public int status;
    public String mobile;     //手机号
    public String loginName;  //登录名
    public String mobileDevices;//设备信息
    public String userCard;         //身份证号
    /**
     * logoutUser reads this field to log the account out.
     */
    public String userCertificate;  //唯一凭证，不要作为界面展示，作为接口调用身份凭证使用
}
