/*
 * Serializable holder of risk-control strings, attached as riskInfo to the registration requests.
 */
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

/**
 * 风控信息
 */
public class WSecurityData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String wua;
    public String apdId;
    public String umidToken;
    public String t;
}
