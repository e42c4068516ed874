/*
 * mtop request for the found-password H5 address: fixed API name and version, both flags false,
 * and identity fields left null until the caller fills them.
 */
package com.ali.user.mobile.rpc.h5;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 找回密码H5地址的请求
 */
public class MtopFoundPasswordRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.havanabiz.foundPassword";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public Long havanaId = null;
    public String deviceTokenKey = null;
    public String appKey = null;
    public String apdId = null;
    public String umidToken = null;
}
