/*
 * Serializable holder for a user's nickname, avatar path and mobile number.
 */
package com.mimeno.openapi.bean;

import java.io.Serializable;

/**
 * <p/>个人信息
 */
public class PersonalInfo implements Serializable {
    public String nickname;
    public String headPath;
    public String mobile;
}
