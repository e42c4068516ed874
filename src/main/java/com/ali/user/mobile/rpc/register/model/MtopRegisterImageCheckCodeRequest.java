/*
 * mtop request for a registration image check code: fixed API name and version, flags false, a
 * plain MemberRequestBase as info, and a session id and risk info, each null until set.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 注册图片验证码
 */
public class MtopRegisterImageCheckCodeRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.mRegisterService.imageCheckCode";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public MemberRequestBase info = null;
    public String sessionId = null;
    public WSecurityData riskInfo = null;
}
