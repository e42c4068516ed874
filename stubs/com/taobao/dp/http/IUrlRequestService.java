/*
 * Stand-in for the SecurityGuard device-security (UMID) SDK's pluggable HTTP service; callers pass null.
 */
package com.taobao.dp.http;

public interface IUrlRequestService {
}
