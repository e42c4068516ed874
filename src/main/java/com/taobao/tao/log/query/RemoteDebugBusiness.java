/*
 * Builds encrypted mtop requests that query remote-debug tasks and post task results. One shared
 * instance holds the Context and an optional TTID. Each of the three calls wraps its arguments in
 * a request object, encrypts the extension with TLogUtils, and picks a builder keyed by the TTID,
 * or by a fixed value when no TTID is set. The two queries run synchronously on the calling thread
 * and return the decoded inner "data" string or null, while responseTask posts asynchronously and
 * hands the response to the caller's listener.
 */
package com.taobao.tao.log.query;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLogUtils;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Task mtop 接口类
 *
 */




public class RemoteDebugBusiness {

    private static final String TAG = RemoteDebugBusiness.class.getSimpleName();
    private static RemoteDebugBusiness mInstance = null;

    private Context mContext;
    private String mTTID;

    private RemoteDebugBusiness(Context context,String ttid){
        this.mContext = context;
        this.mTTID = ttid;
    }

    /**
     * Only the first call's context and ttid are kept; later calls return the same instance and
     * ignore their arguments, so a changed TTID has to go through setTTID.
     */
    public static RemoteDebugBusiness getInstance(Context context,String ttid){
        if (null == mInstance){
            mInstance = new RemoteDebugBusiness(context,ttid);
        }
        return mInstance;
    }

    /**
     * Takes effect on the next request, because every request method reads mTTID when it builds
     * its request.
     */
    public void setTTID(String ttid) {
        this.mTTID = ttid;
    }

    /**
     * Returns null unless the API reports success and the body holds a nested data.data string;
     * other outcomes are only logged. Unlike queryTaskInfo there is no try/catch, so exceptions
     * from parsing or decoding reach the caller.
     */
    public String queryTraceStatusInfo(String version,String type,String extension){

        String data =  null;
        TaskStatusRequest request = new TaskStatusRequest();
        request.setAppVersion(version);
        request.setAppKey(type);
        request.setData(TLogUtils.encrypt(extension));

        MtopBuilder builder = null;
        // A null or empty TTID falls back to the default Mtop instance and the fixed ttid
        // argument.
        if(TextUtils.isEmpty(mTTID)) {
            builder = Mtop.instance(mContext).build(request, "600000");
        } else {
            builder = Mtop.instance(mContext,mTTID).build(request,mTTID);
        }
        builder.reqMethod(MethodEnum.GET);
        MtopResponse mtopResponse = builder.syncRequest();
        if (mtopResponse.isApiSuccess()){
            // Expects a body shaped like {"data":{"data":"..."}}; only the inner string is passed
            // to TLogUtils.decode.
            JSONObject result = JSON.parseObject(new String(mtopResponse.getBytedata()));
            if (null != result){
                JSONObject  dataArray = result.getJSONObject("data");
                if (null != dataArray){
                    String temp = dataArray.getString("data");
                    data = TLogUtils.decode(temp);
                }
            }
        } else if (mtopResponse.isSessionInvalid()) {
            Log.d(TAG, "response isSessionInvalid");
        } else if (mtopResponse.isSystemError()
                   || mtopResponse.isNetworkError()
                   || mtopResponse.isExpiredRequest() ||
                   mtopResponse.is41XResult()
                   || mtopResponse.isApiLockedResult()
                   || mtopResponse.isMtopSdkError()) {
            Log.d(TAG, "response result = wrong known");
        } else {
            Log.d(TAG, "response unexpect wrong");
        }

        return data;
    }

    /**
     * Same flow as queryTraceStatusInfo but with a GetTaskRequest; every exception is swallowed
     * and a session-invalid response is not logged, so any failure ends as null.
     */
    public String queryTaskInfo(String version, String type, String extension){
        String data = null;
        try{
            GetTaskRequest request = new GetTaskRequest();
            request.setAppVersion(version);
            request.setAppKey(type);
            request.setData(TLogUtils.encrypt(extension));

            MtopBuilder builder = null;
            if(TextUtils.isEmpty(mTTID)) {
                builder = Mtop.instance(mContext).build(request, "600000");
            } else {
                builder = Mtop.instance(mContext,mTTID).build(request,mTTID);
            }
            builder.reqMethod(MethodEnum.GET);
            MtopResponse mtopResponse = builder.syncRequest();
            if (mtopResponse.isApiSuccess()){
                JSONObject result = JSON.parseObject(new String(mtopResponse.getBytedata()));
                if (null != result){
                    JSONObject  dataArray = result.getJSONObject("data");
                    if (null != dataArray){
                        String temp = dataArray.getString("data");
                        data = TLogUtils.decode(temp);
                    }
                }
            } else if (mtopResponse.isSessionInvalid()) {
            } else if (mtopResponse.isSystemError()
                       || mtopResponse.isNetworkError()
                       || mtopResponse.isExpiredRequest() ||
                       mtopResponse.is41XResult()
                       || mtopResponse.isApiLockedResult()
                       || mtopResponse.isMtopSdkError()) {
                Log.d(TAG, "response result = wrong known");
            } else {
                Log.d(TAG, "response unexpect wrong");
            }
        }catch (Exception e){
        }
        return data;
    }

    public void responseTask(String version,String type,String extension, MtopCallback.MtopFinishListener listener){
        PutTaskResRequest request = new PutTaskResRequest();
        request.setAppVersion(version);
        request.setAppKey(type);
        request.setData(TLogUtils.encrypt(extension));

        MtopBuilder builder = null;
        if(TextUtils.isEmpty(mTTID)) {
            builder = Mtop.instance(mContext).build(request, "600000");
        } else {
            builder = Mtop.instance(mContext,mTTID).build(request,mTTID);
        }
        // POST here, against GET for the two queries; asyncRequest returns at once and the result
        // reaches only the supplied listener.
        builder.reqMethod(MethodEnum.POST);
        builder.addListener(listener).asyncRequest();
    }
}
