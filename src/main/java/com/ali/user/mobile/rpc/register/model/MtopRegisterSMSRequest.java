/*
 * mtop request that sends the registration SMS code, reusing MobilePreCheckRequest as info: fixed
 * API name and version, flags false, plus a session id and risk info.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 发送注册短信验证码
 */
public class MtopRegisterSMSRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.mRegisterService.sendSMS";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public MobilePreCheckRequest info = null;
    public String sessionId = null;
    public WSecurityData riskInfo = null;
}
