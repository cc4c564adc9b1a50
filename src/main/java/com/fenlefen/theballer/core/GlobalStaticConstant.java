/*
 * Shared constants: one integer code and three string keys whose values are identical to their own
 * names.
 */
package com.fenlefen.theballer.core;

public class GlobalStaticConstant {

    /*退出登录*/
    public final static int LOGIN_OUT = 0x1001;
    public final static String KICKED_OUT = "KICKED_OUT";
    public final static String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public final static String CREATE_CHANNEL_SUCCESS = "CREATE_CHANNEL_SUCCESS";

}
