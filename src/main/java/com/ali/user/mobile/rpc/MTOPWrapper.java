/*
 * Sends MTOP data objects as blocking POST requests and turns each reply into a
 * BaseMtopResponseData subclass or an RpcException. getInstance hands out one shared instance.
 * Both post overloads build the request the same way. Each passes whatever came back to
 * processMtopResponse, or null if the call threw. Successful API results are converted into the
 * caller's response type, and transport and protocol failures become RpcException with a numeric
 * code. Other business failures are converted too, with the MTOP return code and message copied in
 * when the body carries nothing.
 */
package com.ali.user.mobile.rpc;

import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * MTOP接口实现类
 *
 */
public class MTOPWrapper implements IMTOPWrapper {
    private static final String TAG = "login.MTOPWrapperImpl";
    private static MTOPWrapper INSTANCE;

    /**
     * Business id passed to setBizId on every request built here.
     */
    private static final int MTOP_BIZ_CODE = 94;

    /**
     * Creates the instance on first call; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized MTOPWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MTOPWrapper();
        }
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass) {
        // Delegates with a null userId, so the request user id is never set on this path.
        return post(request, targetClass, null);
    }

    /**
     * targetClass is an instance whose runtime class selects the conversion type;
     * ClientSMSService, for example, passes new MtopRegisterCheckMobileResponse().
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass, String userId) {
        MtopResponse mtopResponse = null;
        try {
            // Uses the application context and TTID from the data provider, POST, and a 7000 ms
            // connection timeout.
            MtopBuilder mtopBuilder = Mtop.instance(DataProviderFactory.getApplicationContext()).build(request, DataProviderFactory.getDataProvider().getTTID()).reqMethod(MethodEnum.POST).setBizId(MTOP_BIZ_CODE)
                    .setConnectionTimeoutMilliSecond(7000);
            // A null or empty userId leaves the request user id unset.
            if (!TextUtils.isEmpty(userId)){
                mtopBuilder.setReqUserId(userId);
            }
            // Blocks the calling thread until the reply arrives; SMSBizActivity reaches this from
            // inside a BackgroundExecutor Runnable.
            mtopResponse = mtopBuilder.syncRequest();
            if(Debuggable.isDebug()){
                AliUserLog.d(TAG, "receive MtopResponse"+ mtopResponse);
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "MtopResponse error", e);
            e.printStackTrace();
        }

        return processMtopResponse(mtopResponse, targetClass);
    }

    /**
     * Returns null when conversion fails on either path; the unchecked cast relies on targetClass
     * converting to a T.
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseMtopResponseData<?>, V> T processMtopResponse(MtopResponse mtopResponse, V targetClass) {
        BaseMtopResponseData response = null;
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            // mtop调用成功
            try {
                // A conversion failure yields null rather than an exception.
                response = (BaseMtopResponseData) MtopConvert.mtopResponseToOutputDO(mtopResponse, targetClass.getClass()).getData();
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        } else {
            // A null mtopResponse also lands in this branch and is reported as a network error.
            if (mtopResponse == null) {
                throw new RpcException(7, ResourceUtil.getStringById("aliusersdk_network_error"));
            }
            // Every non-null failure is reported here before being classified, including the
            // business failures handled in the last branch.
            AppMonitor.Alarm.commitFail("Page_Login", "login", mtopResponse.getRetCode(), mtopResponse.getRetMsg());

            // The checks run in this order and the first match wins. Codes 7, 400, 401, 402, 403
            // and 406 carry the network error text, while session expiry uses 407 with the session
            // error text.
            if (mtopResponse.isNetworkError()) { // 网络连接错误
                throw new RpcException(7, ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isApiLockedResult()) { // API被流控
                throw new RpcException(400, ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.is41XResult()) { // 41X错误
                throw new RpcException(401, ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isExpiredRequest()) { // 过期请求
                throw new RpcException(402, ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isIllegelSign()) { // 非法请求
                throw new RpcException(403, ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isSystemError()) { // 系统错误
                throw new RpcException(406, ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isSessionInvalid()) { // Session过期
                throw new RpcException(407, ResourceUtil.getStringById("aliusersdk_session_error"));
            } else {
                // 其他错误
                try {
                    // Business failures are still parsed so the caller can read the server's own
                    // fields.
                    response = (BaseMtopResponseData) MtopConvert.mtopResponseToOutputDO(mtopResponse, targetClass.getClass()).getData();
                    // Only a parsed body with no actionType, no message and a null returnValue is
                    // filled in, getting actionType OTHER plus the MTOP return message and code.
                    if (response != null && StringUtil.isEmpty(response.actionType) && StringUtil.isEmpty(response.message) && response.returnValue == null) {
                        response.actionType = "OTHER";
                        response.message = mtopResponse.getRetMsg();
                        response.msgCode = mtopResponse.getRetCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
            }
        }
        return (T) response;
    }
}
