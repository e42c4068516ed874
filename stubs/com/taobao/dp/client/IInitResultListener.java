/*
 * Stand-in for the SecurityGuard device-security (UMID) SDK's init callback.
 */
package com.taobao.dp.client;

public interface IInitResultListener {
    void onInitFinished(String token, int resultCode);
}
