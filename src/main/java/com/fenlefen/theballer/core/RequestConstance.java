/*
 * Integer codes held as interface constants, so any class can use them by qualified name or by
 * implementing the interface; each value here is distinct, from 0x1001 to 0x1024.
 */
package com.fenlefen.theballer.core;

public interface RequestConstance {
    /*创建频道*/
    public final static int REQUEST_FOR_CREATE_CHANNEL = 0x1001;
    /*选择频道*/
    public final static int REQUEST_FOR_CHOOSE_CHANNEL = 0x1002;
    /*用户设置界面*/
    public final static int REQUEST_FOR_SETTING = 0x1003;
    /*地址选择*/
    public final static int REQUEST_FOR_ADDRESS = 0x1004;
    /*注册*/
    public final static int REQUEST_CODE_REGISTER = 0x1023;
    /*登录*/
    public final static int REQUEST_LOGIN = 0x1024;


}
