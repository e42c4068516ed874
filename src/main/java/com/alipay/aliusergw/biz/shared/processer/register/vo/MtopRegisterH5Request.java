/*
 * MTOP request object that asks for the H5 registration page URL. The fixed API name and version
 * fields identify the call, and the flags turn off the ecode and session requirements. The object
 * carries member info, risk data and extra string pairs, each null until set.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import java.util.Map;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * H5注册页地址
 */
public class MtopRegisterH5Request implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.mRegisterService.getRegisterH5Url";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public MemberRequestBase info = null;
    public WSecurityData riskInfo = null;
    public Map<String, String> extra = null;
}
