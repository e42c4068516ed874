/*
 * Generic gateway result: a success flag, a string code, memo text and a typed result value.
 */
package com.ali.user.mobile.rpc.protocol;

import java.io.Serializable;

/**
 * 网关业务结果
 */
public class GwBizResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean success;
    public String code;
    public String memo;
    public T result;
}
