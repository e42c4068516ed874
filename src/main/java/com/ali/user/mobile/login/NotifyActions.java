/*
 * Collects string constants for login notifications: two dotted action names, finish-stage and
 * step values, extra keys for results, the current step and failure code, and values for relogin
 * and leaving a webview.
 */
package com.ali.user.mobile.login;

public class NotifyActions {
    public final static String LOGIN_NOTIFY_BIZ     = "com.ali.user.login.biz.NOTIFYBIZ";

    /**
     * Finish-stage values are separate strings from the loginPre, loginPost and loginFail step
     * values below.
     */
    public final static String LOGIN_CANCEL_FINISH  = "cancelFinish";
    public final static String LOGIN_POST_FINISH    = "postFinish";
    public final static String LOGIN_FAIL_FINISH    = "failFinish";
    public final static String LOGIN_PRE_FINISH     = "preFinish";

    public final static String LOGIN_PRE    = "loginPre";
    public final static String LOGIN_POST   = "loginPost";
    public final static String LOGIN_FAIL   = "loginFail";
    /**
     * This action name differs from LOGIN_NOTIFY_BIZ only in its last segment.
     */
    public final static String BIZ_NOTIFY_LOGIN = "com.ali.user.login.biz.NOTIFYLOGIN";
    public final static String CURRENTSTEP = "currentStep";

    public final static String LOGIN_CANCEL = "loginCancel";
    public final static String QUIT_WEBVIEW = "quitWebView";      //退出webview




    public  static final  String LOGINRES = "loginRes";
    public  static final  String BIZRES   = "bizRes";

    /**
     * 重新发起登录
     */
    public final static String RE_LOGIN     = "reLogin";
    public final static String LOGIN_FIAL_CODE = "loginFailCode";
}
