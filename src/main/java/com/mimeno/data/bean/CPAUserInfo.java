/*
 * Serializable account record of one user, filled by field name from the data part of a server
 * reply.
 */
package com.mimeno.data.bean;

import java.io.Serializable;

/**
 * 点游平台账号信息
 */
public class CPAUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userid;
	public String userName;
	public String mobile;
	public String userCard;
	public String password;
	public String userCertificate;
	public boolean isLogout;
}
