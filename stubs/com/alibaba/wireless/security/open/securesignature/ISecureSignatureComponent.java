/*
 * Stand-in for SecurityGuard's (new open API) signature component: the signed cookie value.
 */
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;

public interface ISecureSignatureComponent {
    String getSafeCookie(String data, String appKey, String authCode) throws SecException;
}
