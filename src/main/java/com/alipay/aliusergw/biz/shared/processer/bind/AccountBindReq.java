/*
 * Serializable request fields for binding an account: app key, business scene, target account,
 * password, session id and signed data.
 */
package com.alipay.aliusergw.biz.shared.processer.bind;

import java.io.Serializable;

/**
 * 绑定账号
 */
public class AccountBindReq implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appKey;
    public String bizScene;
    public String destAccount;
    public String pwd;
    public String sessionId;
    public String signData;
}
