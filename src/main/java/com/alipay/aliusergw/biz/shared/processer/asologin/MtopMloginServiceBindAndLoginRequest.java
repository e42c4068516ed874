/*
 * Request data object for the bindAndLogin MTOP API. Its API name, version and the ecode and
 * session flags are private with getters and setters, while the login payload, risk-control data
 * and extra map are public fields.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.WSecurityData;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMloginServiceBindAndLoginRequest implements IMTOPDataObject{

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }

    /**
     * Defaults: version 1.0, neither ecode nor session needed; an instance differs only after a
     * setter changes these.
     */
    private String API_NAME = "com.taobao.mtop.mloginService.bindAndLogin";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Null until the caller fills them in.
     */
    public BindAndLoginRequest loginInfo = null;
    public WSecurityData riskControlInfo = null;
    public Map<String, String> ext = null;

}
