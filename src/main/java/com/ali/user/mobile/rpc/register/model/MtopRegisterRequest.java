/*
 * mtop request for the final registration step: fixed API name and version, flags false, the
 * password request, a session id and risk info, each null until set.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 注册：设置密码完成注册
 */
public class MtopRegisterRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.mRegisterService.register";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public SetPasswordRequest info = null;
    public String sessionId = null;
    public WSecurityData riskInfo = null;
}
