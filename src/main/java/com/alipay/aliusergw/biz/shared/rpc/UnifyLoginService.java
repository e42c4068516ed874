/*
 * Gateway RPC interface for login: ASO login, unified login, account binding and token
 * application, with each method bound to a named remote operation.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.login.param.AsoLoginParam;
import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.applytoken.ApplyTokenReq;
import com.alipay.aliusergw.biz.shared.processer.applytoken.ApplyTokenRes;
import com.alipay.aliusergw.biz.shared.processer.asologin.AsoLoginRes;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface UnifyLoginService {

    @OperationType("ali.user.gw.asologin")
    public AsoLoginRes asoLogin(AsoLoginParam asoLoginReq);

    /**
     * unifyLogin and unifyLoginAndBind carry the same operation type, ali.user.gw.unifyLogin, and
     * take and return the same types, so both address one remote operation. Changing either
     * annotation changes which operation that method calls.
     */
    @OperationType("ali.user.gw.unifyLogin")
    public UnifyLoginRes unifyLogin(UnifyLoginReq unifyLoginReq);
    /**
     * 判断登录后是否需要绑定并获取绑定列表
     */
    @OperationType("ali.user.gw.unifyLogin")
    public UnifyLoginRes unifyLoginAndBind(UnifyLoginReq unifyLoginReq);

    /**
     * 绑定账号
     */
    @OperationType("ali.user.gw.bindingAccount")
    public AccountBindRes bindingAccount(AccountBindReq accountBindReq);

    /**
     * 申请token
     */
    @OperationType("ali.user.gw.login.token")
    public ApplyTokenRes applyToken(ApplyTokenReq applyTokenReq);

}
