/*
 * Base class for gateway services. The constructor reads the type argument from the subclass's
 * generic superclass, so a subclass must extend BizService with a concrete interface type
 * directly; otherwise the cast fails.
 */
package com.ali.user.mobile.app.service;

import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.rpc.InvocationHandlerSelector;
import com.ali.user.mobile.rpc.RpcFactory;

import java.lang.reflect.ParameterizedType;

/**
 * 网关业务服务基类，mRpcProxy 为泛型参数所指接口的代理，走淘宝登录网关
 */
public abstract class BizService<T> {
    protected T mRpcProxy;

    @SuppressWarnings("unchecked")
    protected BizService() {
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        mRpcProxy = RpcFactory.getRpcProxy(clazz, InvocationHandlerSelector.getHandler(GWUrlConfig.getTaobaoLoginGWUrl(), clazz));
    }
}
