/*
 * Builds a JDK dynamic proxy for one interface, loaded by that interface's class loader, so every
 * call goes to the given handler.
 */
package com.ali.user.mobile.rpc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 生成网关接口的代理，每个方法调用交给handler
 */
public class RpcFactory {
    @SuppressWarnings("unchecked")
    public static <T> T getRpcProxy(Class<T> clazz, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler);
    }
}
