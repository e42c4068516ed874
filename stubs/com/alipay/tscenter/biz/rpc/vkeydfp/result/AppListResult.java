/*
 * Stand-in for the device-fingerprint server's app-list result (its RPC facade's result type): the fields
 * that AppListResponseModel copies.
 */
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class AppListResult {
    public boolean success;
    public String appListData;
    public String appListVer;
}
