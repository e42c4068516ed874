/*
 * Serializable pair of the wua string and its t value.
 */
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

/**
 * 安全保镖的wua数据
 */
public class WUAData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String wua;
    public String t;
}
