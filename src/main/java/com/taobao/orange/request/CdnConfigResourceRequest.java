/*
 * Downloads a configuration document from a CDN URL, checks it against an expected MD5 when one is
 * given, and parses the JSON into a ConfigDO. syncRequest drives the flow. It calls syncCDN to
 * fetch and decode the body, then verifies and parses it. On any failure it returns null and
 * leaves a code and message in the inherited ORequest fields. getContentType picks the charset
 * used to decode the bytes.
 */
package com.taobao.orange.request;

import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.util.MD5Util;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class CdnConfigResourceRequest extends ORequest<ConfigDO> {
    private static final String TAG = "CdnConfigResourceRequest";
    public String mUrl;
    /**
     * Expected digest of the downloaded text; when null or empty the MD5 check is skipped.
     */
    public String mMD5;

    public CdnConfigResourceRequest(String url, String md5) {
        this.mUrl = url;
        this.mMD5 = md5;
    }

    @Override
    public ConfigDO syncRequest() {
        // A blank URL fails with 8003 before any network call is made.
        if (StringUtil.isBlank(mUrl)) {
            mErrorCode = 8003;
            return null;
        }
        try {
            ConfigDO configDO = null;

            String result = syncCDN(mUrl);

            if (StringUtil.isBlank(result)) {
                // 8002 is the initial code from ORequest, so it is still set only when syncCDN
                // recorded nothing, as with a null response or a 200 with no body; that case is
                // reported as 8000, while an HTTP status or 8001 set by syncCDN is kept.
                if (mErrorCode == 8002) {
                    mErrorCode = 8000;
                }
                OLog.e(TAG, "[syncRequest]get content from cdn is null!");
                return null;
            }
            // The digest is taken over the decoded string, so it depends on the charset
            // getContentType chose.
            String md5 = MD5Util.md5(result);
            if (!TextUtils.isEmpty(mMD5) && !md5.equals(mMD5)) {
                mErrorCode = 8004;
                OLog.e(TAG, "[syncRequest]get content from cdn MD5 error!", "mMD5", mMD5, "md5", md5);
                return null;
            }
            configDO = JSON.parseObject(result, ConfigDO.class);
            // Set only after parsing returns a non-null object. A body that parses to null is
            // reported with code 8001.
            if (configDO == null) {
                mErrorCode = 8001;
                OLog.e(TAG, "[syncRequest] String content to IndexDO failed, result is null");
                return null;
            }
            // Success is flagged only after the download, the digest check and the parse have all
            // passed.
            mIsSucess = true;
            if (OLog.isPrintLog(OLog.Level.I)) {
                OLog.i(TAG, "[syncRequest]", "configDO", configDO.toString());
            }

            return configDO;
        } catch (Exception e) {
            mIsSucess = false;
            mErrorCode = 8001;
            mErrorMsg = e.toString();
            OLog.e(TAG, "[syncRequest] String content to IndexDO failed", e);
        }
        return null;
    }

    /**
     * 同步请求CDN
     *
     * @return 响应内容
     */
    public String syncCDN(final String url) {
        if (StringUtil.isBlank(url)) {
            mErrorCode = 8003;
            return null;

        }
        if (OLog.isPrintLog(OLog.Level.I)) {
            OLog.i(TAG, "[syncCDN] cdn url:" + url);
        }
        try {
            Network mNetwork = new DegradableNetwork(GlobalOrange.getContext());
            Request mRequest = new RequestImpl(url);
            Response cdnResponse = mNetwork.syncSend(mRequest, null);

            // A null response sets no code, which syncRequest later turns into 8000.
            if (cdnResponse == null) {
                OLog.e(TAG, "[syncCDN]get content by http error,result is null!url:" + url);
                return null;
            } else if (cdnResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String response = "";
                if (cdnResponse.getBytedata() != null) {
                    response = new String(cdnResponse.getBytedata(), getContentType(cdnResponse));
                }
                return response;
            } else {
                // A non-200 status such as 404 becomes the error code itself, and the status and
                // description are joined into the message.
                mErrorCode = cdnResponse.getStatusCode();
                mErrorMsg = "cdn " + cdnResponse.getStatusCode() + "::" + cdnResponse.getDesc();
            }
            OLog.e(TAG, "[syncCDN]get content from cdn failed!", "url", url, "detail", mErrorMsg);
        } catch (Exception e) {
            mIsSucess = false;
            mErrorCode = 8001;
            mErrorMsg = e.toString();
            OLog.e(TAG, "[syncCDN]get content from cdn exception,url:" + url + ",detail:", e);
        }
        return null;
    }

    private static String getContentType(Response cdnResponse) {
        String contentType = null;
        List<String> values = cdnResponse.getConnHeadFields().get("Content-Type");
        // A header with zero or several values is treated as absent and falls back to GBK.
        if (values != null && values.size() == 1) {
            contentType = values.get(0);
        }
        if (contentType == null) {
            return "GBK";
        } else if (contentType.toLowerCase().indexOf("utf-8") >= 0) {
            return "UTF-8";
        } else if (contentType.toLowerCase().indexOf("gb2312") >= 0) {
            return "GBK";
        } else if (contentType.toLowerCase().indexOf("gbk") >= 0) {
            return "GBK";
        } else {
            return "UTF-8";
        }
    }
}
