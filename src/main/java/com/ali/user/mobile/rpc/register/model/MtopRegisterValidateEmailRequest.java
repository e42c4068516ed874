/*
 * mtop request that checks an email activation link; unlike the other registration requests it has
 * only info, with no session id or risk info.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 邮箱注册激活链接校验
 */
public class MtopRegisterValidateEmailRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.mRegisterService.validateEmail";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public EmailVerifyRequest info = null;
}
