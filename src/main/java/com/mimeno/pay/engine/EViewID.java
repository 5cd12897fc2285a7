/*
 * Page ids: EViewFlipper builds pages only for 100 to 103, and SDKAppEngine matches intent extras
 * against these ids.
 */
package com.mimeno.pay.engine;

public final class EViewID {

    public final static int VIEW_MAIN = 0;
    public final static int VIEW_SPLASH = 1;
    public final static int VIEW_PERSONAL_DETAIL = 100;
    public final static int VIEW_CONSUME_LIST = 101;
    public final static int VIEW_BIND_MOBILE = 102;
    public final static int VIEW_BIND_MOBILE_SUCCESS = 103;
    public final static int VIEW_ALL = -1;

}
