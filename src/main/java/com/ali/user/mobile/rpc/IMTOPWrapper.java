package com.ali.user.mobile.rpc;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 同步发送mtop请求，targetClass为应答(BaseOutDo)的实例，用来指定转换的类型
 */
public interface IMTOPWrapper {
    <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass);

    <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass, String userId);
}
