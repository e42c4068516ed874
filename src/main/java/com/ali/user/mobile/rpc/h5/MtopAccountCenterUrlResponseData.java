/*
 * Adds h5Url to the shared response fields; returnValue is a String.
 */
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 账户中心H5地址的应答
 */
public class MtopAccountCenterUrlResponseData extends BaseMtopResponseData<String> {
    public String h5Url;
}
