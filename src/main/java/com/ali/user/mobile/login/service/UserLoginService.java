/*
 * Declares the login calls an implementation must provide. Each takes a LoginParam or raw
 * identifiers and returns a response-data object. No shared state or call order is defined here,
 * so all behaviour lies in the implementing class.
 */
package com.ali.user.mobile.login.service;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginResponseData;

import java.util.Map;

public interface UserLoginService {
    /**
     * Interface fields are implicitly public static final, so this key is one shared constant for
     * implementers and callers.
     */
    static final String H5_QUERY_STRING = "aliusersdk_h5querystring";

    public MtopMloginServiceLoginResponseData loginByToken(LoginParam loginParam);
    
    /**
     * The params map carries extra name/value pairs sent alongside loginId and type.
     */
    public MtopMLoginTokenServiceResponseData applyToken(String loginId, String type, Map<String, String> params);
    
    public MtopMloginServiceTryBindLoginResponseData asoTryBind(String token, LoginParam loginParam);

    public MtopMloginServiceBindAndLoginResponseData asoBindAndLogin(String taobaoSid,
                                                                     LoginParam loginParam);

    public MtopMloginServiceLoginResponseData unifyLoginWithTaobaoGW(LoginParam loginParam);
    
    public MtopMloginServiceLoginResponseData loginBySSOToken(LoginParam loginParam);
}
