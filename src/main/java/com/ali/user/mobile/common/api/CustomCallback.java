/*
 * Single-method callback that delivers one value of type T.
 */
package com.ali.user.mobile.common.api;

public interface CustomCallback<T> {
    void result(T t);
}
