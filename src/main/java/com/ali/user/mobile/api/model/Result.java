/*
 * Holds one gateway outcome in two shapes: its own fields and the inherited token response fields,
 * both filled from the same constructor arguments.
 */
package com.ali.user.mobile.api.model;

import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;

/**
 * 网关结果：code、是否成功、提示和值；同时是申请token的应答(成功时actionType为SUCCESS)
 */
public class Result<T> extends MtopMLoginTokenServiceResponseData {
    public String resultCode;
    public boolean success;
    public String msg;
    public T value;

    public Result(String code, boolean success, String msg, T value) {
        this.resultCode = code;
        this.success = success;
        this.msg = msg;
        this.value = value;
        this.actionType = success ? "SUCCESS" : "FAIL";
        this.message = msg;
        this.msgCode = code;
        // The value's text comes from String.valueOf, and a null value stays null rather than
        // becoming "null".
        this.returnValue = value == null ? null : String.valueOf(value);
    }
}
