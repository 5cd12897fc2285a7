/*
 * Stand-in written for this project. It replaces the Ipaynow plugin's payment answer (the plugin
 * is not shipped with the sources).
 */
package com.ipaynow.plugin.manager.route.dto;

/**
 * respCode: "00" paid, "01" failed (see errorCode and respMsg), "02" cancelled, "03" unknown.
 */
public class ResponseParams {

    public String respCode;
    public String errorCode;
    public String respMsg;
}
