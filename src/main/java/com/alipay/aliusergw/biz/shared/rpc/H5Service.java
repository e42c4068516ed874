/*
 * Gateway RPC interface whose single operation, ali.user.gw.common.h5url, takes an H5UrlReq and
 * returns H5 page URLs in an H5UrlRes.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlReq;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;

public interface H5Service {


    /**
     * 获取h5页面的url
     */
    @OperationType("ali.user.gw.common.h5url")
    public H5UrlRes foundH5urls(H5UrlReq h5UrlReq);
}
