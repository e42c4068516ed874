/*
 * Result of a bind attempt, filled by AliUserBind and passed to its callback.
 */
package com.ali.user.mobile.common.api;

public class AsoBindRes {
    public Boolean success;
    public String msg;
    public String sid;
    public String autoLoginToken;
    public String havanaSsoToken;
    public Integer code;
}
