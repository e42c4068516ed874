/*
 * Holds login string constants: a parameter key, a start-time key, an extension action key and two
 * values for that action.
 */
package com.ali.user.mobile.login;

/**
 * 登录模块的常量类
 */
public class LoginConstant {
    //扩展的key取值
    public final static String EXT_ACTION = "_ap_action";
    public final static String LOGINPARAM                   = "key_loginParam";
    public final static String START_TIME                   = "startTime";

    /**
     * 重新发起登录
     */
    public final static String ACTION_CONTINUELOGIN = "continueLogin";
    /**
     * 换账号登录
     */
    public final static String CHANGE_ACCOUT        = "changeAccount";
}
