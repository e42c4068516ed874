/*
 * Stand-in for the Alipay mobile RPC client (com.alipay.android.phone.mrpc.core): the gateway address.
 */
package com.alipay.android.phone.mrpc.core;

public class RpcParams {
    private String gwUrl;

    public String getGwUrl() {
        return gwUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }
}
