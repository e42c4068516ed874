/*
 * mtop request for checking the registration SMS code: fixed API name and version, flags false,
 * plus the code, a session id and risk info, each null until set.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 注册校验短信验证码
 */
public class MtopRegisterCheckSMSRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.mRegisterService.checkSMS";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public MobileCheckSMSRequest info = null;
    public String sessionId = null;
    public WSecurityData riskInfo = null;
}
