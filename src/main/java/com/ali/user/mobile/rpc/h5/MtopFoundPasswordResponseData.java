/*
 * Adds two H5 addresses and a secMobile string to the shared response fields.
 */
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 找回密码H5地址的应答
 */
public class MtopFoundPasswordResponseData extends BaseMtopResponseData<String> {
    public String passwordFindUrl;
    public String mobileLoginUrl;
    public String secMobile;
}
