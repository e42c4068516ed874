/*
 * Gateway request for an H5 page address, chosen by scene.
 */
package com.alipay.aliusergw.biz.shared.processer.common.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

/**
 * 获取H5页面地址
 */
public class H5UrlReq extends GwCommonReq {
    public String scene;
}
