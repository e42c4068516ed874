package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import java.util.List;

/**
 * 注册初始化应答：区号列表
 */
public class MtopRegisterInitcontextResponseData extends BaseMtopResponseData<List<NameGroupedCountryCode>> {
}
