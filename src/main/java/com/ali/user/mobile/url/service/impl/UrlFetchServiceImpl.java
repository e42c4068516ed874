/*
 * Lazily created singleton that builds mtop requests for account H5 pages and posts them through
 * MTOPWrapper, returning the response data that post gives back. Both methods fill the same device
 * fields from AppInfo and the app key from the data provider; only the account-center call also
 * sends the site and the SDK version.
 */
package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlRequest;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponse;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordRequest;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponse;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.url.service.UrlFetchService;

/**
 * 取账户相关H5页面(找回密码、账户中心)的地址
 */
public class UrlFetchServiceImpl implements UrlFetchService {
    private static UrlFetchServiceImpl instance;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized UrlFetchServiceImpl getInstance() {
        if (instance == null) {
            instance = new UrlFetchServiceImpl();
        }
        return instance;
    }

    private UrlFetchServiceImpl() {
    }

    /**
     * 历史账号找回密码：havanaId 和设备token key 标识账号
     */
    @Override
    public MtopFoundPasswordResponseData foundPassword(long havanaId, String deviceTokenKey) {
        MtopFoundPasswordRequest request = new MtopFoundPasswordRequest();
        request.havanaId = havanaId;
        request.deviceTokenKey = deviceTokenKey;
        request.appKey = DataProviderFactory.getDataProvider().getAppkey();
        request.apdId = AppInfo.getInstance().getApdid();
        request.umidToken = AppInfo.getInstance().getUmid();
        return MTOPWrapper.getInstance().post(request, new MtopFoundPasswordResponse());
    }

    /**
     * scene 为页面场景，如 foundpassword
     */
    @Override
    public MtopAccountCenterUrlResponseData foundH5urls(String scene) {
        MtopAccountCenterUrlRequest request = new MtopAccountCenterUrlRequest();
        request.scene = scene;
        // Site comes from the data provider and is sent only on this request, not on
        // foundPassword.
        request.site = DataProviderFactory.getDataProvider().getSite();
        request.appKey = DataProviderFactory.getDataProvider().getAppkey();
        request.apdId = AppInfo.getInstance().getApdid();
        request.umidToken = AppInfo.getInstance().getUmid();
        // The SDK version from AppInfo is sent as the request version.
        request.version = AppInfo.getInstance().getSdkVersion();
        return MTOPWrapper.getInstance().post(request, new MtopAccountCenterUrlResponse());
    }
}
