/*
 * Common mtop response payload; each subclass fixes the type T of returnValue, while actionType,
 * message and codes stay shared.
 */
package com.ali.user.mobile.rpc;

import java.io.Serializable;

/**
 * mtop应答的业务数据：actionType(SUCCESS/H5/TOAST/ALERT/CHECKCODE...)、提示、错误码和返回值
 */
public class BaseMtopResponseData<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public String actionType;
    public String message;
    public String msgCode;
    public int code;
    public T returnValue;
}
