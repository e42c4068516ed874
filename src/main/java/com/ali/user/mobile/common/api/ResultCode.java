/*
 * Server result codes that AliUserBind compares with the try-bind response code to choose whether
 * to open the bind page.
 */
package com.ali.user.mobile.common.api;

public interface ResultCode {
    int HAS_BOUND = 13033;
    int HAS_NOT_BIND = 13034;
}
