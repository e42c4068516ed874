/*
 * Gateway reply holding the H5 page address as h5Url.
 */
package com.alipay.aliusergw.biz.shared.processer.common.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

/**
 * H5页面地址的应答
 */
public class H5UrlRes extends GwCommonRes {
    public String h5Url;
}
