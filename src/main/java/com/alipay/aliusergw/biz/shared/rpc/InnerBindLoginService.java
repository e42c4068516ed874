/*
 * Gateway RPC interface for binding and logging in. Both operations take the same BindASOReq but
 * are bound to different operation types and return different results: a BindASORes for
 * ali.user.gw.bind.login and a BindAndLoginRes for ali.user.gw.common.bind, each wrapped in
 * GwBizResult.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.ali.user.mobile.rpc.protocol.GwBizResult;
import com.alipay.aliusergw.biz.shared.rpc.model.BindASOReq;
import com.alipay.aliusergw.biz.shared.rpc.model.BindASORes;
import com.alipay.aliusergw.biz.shared.rpc.model.BindAndLoginRes;

public interface InnerBindLoginService {
	
    /**
     * 绑定和登录(自动选填验证码)
     */
    @OperationType("ali.user.gw.bind.login")
    public GwBizResult<BindASORes> asoLogin(BindASOReq bindAndLoginReq);
    
    /**
     * 绑定和登录(自动选填验证码)
     */
    @OperationType("ali.user.gw.common.bind")
    public GwBizResult<BindAndLoginRes> bindAndLogin(BindASOReq bindAndLoginReq);
}
