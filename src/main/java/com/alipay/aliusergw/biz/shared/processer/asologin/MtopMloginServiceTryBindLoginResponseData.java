/*
 * Try-bind-login response data, typing the generic base response with BindASORes.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.alipay.aliusergw.biz.shared.rpc.model.BindASORes;

public class MtopMloginServiceTryBindLoginResponseData extends BaseMtopResponseData<BindASORes> {
}
