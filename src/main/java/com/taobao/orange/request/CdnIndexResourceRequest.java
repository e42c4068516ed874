/*
 * Fetches an index document from a CDN URL, optionally verifies its MD5 and parses the JSON into
 * an IndexDO. syncRequest calls syncCDN for the decoded body, then checks and parses it. Failures
 * return null and record a code and message in the ORequest fields. These codes are 8003 for a
 * blank URL, 8004 for a digest mismatch, 8001 for a parse failure or exception, an HTTP status for
 * a non-200 reply, and 8000 for an empty result. getContentType maps the Content-Type header to
 * the charset used for decoding.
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
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.util.MD5Util;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class CdnIndexResourceRequest extends ORequest<IndexDO> {
    private static final String TAG = "CdnIndexResourceRequest";
    public String mUrl;
    /**
     * Expected MD5 of the body; null or empty disables verification.
     */
    public String mMD5;

    public CdnIndexResourceRequest(String url, String md5) {
        this.mUrl = url;
        this.mMD5 = md5;
    }

    @Override
    public IndexDO syncRequest() {
        if (StringUtil.isBlank(mUrl)) {
            mErrorCode = 8003;
            return null;
        }
        try {
            IndexDO indexDO = null;

            String result = syncCDN(mUrl);

            if (StringUtil.isBlank(result)) {
                // Only the untouched initial code 8002 is rewritten to 8000; codes already set by
                // syncCDN, such as an HTTP status, pass through unchanged.
                if (mErrorCode == 8002) {
                    mErrorCode = 8000;
                }
                OLog.e(TAG, "[syncRequest]get content from cdn is null!");
                return null;
            }

            // The digest is computed on the decoded text, not on the raw bytes.
            if (!TextUtils.isEmpty(mMD5) && !MD5Util.md5(result).equals(mMD5)) {
                mErrorCode = 8004;
                OLog.e(TAG, "[syncRequest]get content from cdn MD5 error!");
                return null;
            }
            indexDO = JSON.parseObject(result, IndexDO.class);

            // A body that parses to null is reported with code 8001.
            if (indexDO == null) {
                mErrorCode = 8001;
                OLog.e(TAG, "[syncRequest] String content to IndexDO failed, result is null");
                return null;
            }
            // Reached only when the body was non-blank, matched any expected digest and parsed to
            // a non-null object.
            mIsSucess = true;
            if (OLog.isPrintLog(OLog.Level.I)) {
                OLog.i(TAG, "cdn syncRequest", "appindexDO", indexDO.toString());
            }

            return indexDO;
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
            // A new DegradableNetwork is built on every call from the global context, so nothing
            // is reused between requests.
            Network mNetwork = new DegradableNetwork(GlobalOrange.getContext());
            Request mRequest = new RequestImpl(url);
            Response cdnResponse = mNetwork.syncSend(mRequest, null);

            if (cdnResponse == null) {
                OLog.e(TAG, "[syncCDN]get content by http error,result is null!url:" + url);
                return null;
            } else if (cdnResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                // An HTTP 200 with no body yields an empty string, which syncRequest treats as
                // blank and reports as 8000.
                String response = "";
                if (cdnResponse.getBytedata() != null) {
                    response = new String(cdnResponse.getBytedata(), getContentType(cdnResponse));
                }
                return response;
            } else {
                // Non-200 replies store the HTTP status as the error code, e.g. 503 becomes 503.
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
        // The header is used only when it has exactly one value; otherwise decoding falls back to
        // GBK.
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
