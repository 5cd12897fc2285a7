/*
 * Stand-in written for this project. It replaces the Ipaynow plugin's result receiver interface
 * (the plugin is not shipped with the sources).
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/** Told the answer of a payment, on the main thread. */
public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams responseParams);
}
