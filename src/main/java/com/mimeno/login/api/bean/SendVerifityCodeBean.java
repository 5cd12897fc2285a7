/*
 * Verification-code reply that adds a state and a code on top of the base HTTP bean.
 */
package com.mimeno.login.api.bean;

import com.mimeno.data.bean.base.BaseHttpBean;

public class SendVerifityCodeBean extends BaseHttpBean{

    public CodeInfo Data;

    public  class CodeInfo{

        public int state;

        public String code;
    }
}
