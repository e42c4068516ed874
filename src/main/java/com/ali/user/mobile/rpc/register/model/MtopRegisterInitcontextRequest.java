/*
 * mtop request that starts registration and fetches the country-code list: fixed API name and
 * version, flags false, a plain MemberRequestBase and risk info, but no session id field.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 注册初始化(国家区号列表)
 */
public class MtopRegisterInitcontextRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.mRegisterService.initContext";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public MemberRequestBase info = null;
    public WSecurityData riskInfo = null;
}
