/*
 * Stand-in for the mtop client's response: the gateway's envelope {"api","v","ret":["CODE::message"],"data"}
 * as raw bytes, its first ret split into retCode and retMsg, the HTTP status and headers. The is*() checks
 * read the codes that the stand-in server (stubs/standin/server) and this client send.
 */
package mtopsdk.mtop.domain;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopResponse {

    public static final String SUCCESS = "SUCCESS";
    /** Sent by the server for a session api called without a sid, or with an unknown or closed one. */
    public static final String SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";
    public static final String TRAFFIC_LIMIT = "FAIL_SYS_TRAFFIC_LIMIT";
    public static final String REQUEST_EXPIRED = "FAIL_SYS_REQUEST_EXPIRED";
    public static final String ILLEGAL_SIGN = "FAIL_SYS_ILLEGAL_SIGN";
    /** Set by the client when nothing answers. */
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    /** Set by the client when the answer is no envelope. */
    public static final String PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";

    public enum ResponseSource {
        FRESH_CACHE, EXPIRED_CACHE, NETWORK_REQUEST
    }

    private final String api;
    private final String v;
    private final String retCode;
    private final String retMsg;
    private byte[] bytedata;
    private int responseCode;
    private Map<String, List<String>> headerFields;
    private ResponseSource source = ResponseSource.NETWORK_REQUEST;

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public String getApi() {
        return api;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public void setSource(ResponseSource source) {
        this.source = source;
    }

    /** Nothing here reads the statistics back. */
    public void setMtopStat(MtopStatistics mtopStat) {
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isSessionInvalid() {
        return SESSION_EXPIRED.equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isApiLockedResult() {
        return TRAFFIC_LIMIT.equals(retCode) || responseCode == 420;
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isExpiredRequest() {
        return REQUEST_EXPIRED.equals(retCode);
    }

    public boolean isIllegelSign() {
        return ILLEGAL_SIGN.equals(retCode);
    }

    /** A gateway failure other than the ones that the checks above name. */
    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_") && !isSessionInvalid() && !isApiLockedResult()
                && !isExpiredRequest() && !isIllegelSign();
    }

    /** A failure of this client (no answer, no envelope). */
    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", source=" + source + "]";
    }
}
