/*
 * Stand-in for the Alipay mobile RPC client (com.alipay.android.phone.mrpc.core): a proxy of a gateway
 * interface whose @OperationType methods go to the gateway through the login SDK's gateway client.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.ali.user.mobile.rpc.InvocationHandlerSelector;
import com.ali.user.mobile.rpc.RpcFactory;

public class DefaultRpcClient {
    public DefaultRpcClient(Context context) {
    }

    public <T> T getRpcProxy(Class<T> clazz, RpcParams params) {
        return RpcFactory.getRpcProxy(clazz, InvocationHandlerSelector.getHandler(params.getGwUrl(), clazz));
    }
}
