/*
 * The request as the network service receives it: what the caller's Request gives (URL, method,
 * headers, parameters, charset, redirects, retries) plus the state that RequestConfig writes back
 * between attempts (retry and redirect counts, the exception type, a redirected URL). Timeouts, biz id
 * and background are 0 (RequestConfig's defaults), cookies are sent, no body, no DNS info yet.
 */
package anetwork.channel.aidl;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.dns.DnsMgr;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ParcelableRequest {

    /**
     * The counter is shared by every instance, so each request built in the process gets a
     * distinct number, even across threads: ANet1, ANet2 and so on.
     */
    private static final AtomicInteger seq = new AtomicInteger();

    /**
     * This field is not final because updateRequest may replace it, for example with a redirect
     * target, while the other fields stay as built.
     */
    private URL url;
    private final String method;
    private final List<Header> headers;
    private List<Param> params;
    private final String charset;
    private final boolean followRedirects;
    private final int retryTime;
    private final String seqNo;
    private int currentRetryTimes;
    private int currentRedirectTimes;
    private String exceptionType;

    public ParcelableRequest(Request request) {
        this.url = request.getURL();
        this.method = request.getMethod();
        // The headers are copied into a new list, and a missing list becomes an empty one, so
        // getHeaders never returns null and additions here don't reach the Request's own list.
        this.headers = request.getHeaders() == null ? new ArrayList<Header>() : new ArrayList<Header>(request.getHeaders());
        // Unlike the headers, missing params stay null, so readers of getParams must handle null.
        // setParams may replace the list later.
        this.params = request.getParams() == null ? null : new ArrayList<Param>(request.getParams());
        this.charset = request.getCharset();
        this.followRedirects = request.getFollowRedirects();
        this.retryTime = request.getRetryTime();
        // incrementAndGet gives 1 for the first request.
        this.seqNo = "ANet" + seq.incrementAndGet();
    }

    public URL getURL() {
        return url;
    }

    public void updateRequest(URL url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public List<Param> getParams() {
        return params;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public String getCharset() {
        return charset;
    }

    public boolean getFollowRedirects() {
        return followRedirects;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public int getConnectTimeout() {
        return 0;
    }

    public int getReadTimeout() {
        return 0;
    }

    public int getBizId() {
        return 0;
    }

    public int getBackground() {
        return 0;
    }

    public boolean getIsRequestDegrade() {
        return false;
    }

    public boolean isCookieEnabled() {
        return true;
    }

    public DnsMgr.DnsInfo getDnsInfo() {
        return null;
    }

    public ParcelableBodyHandler getBodyHandler() {
        return null;
    }

    /**
     * This is 0 for a new request and changes only through the setter.
     */
    public int getCurrentRetryTimes() {
        return currentRetryTimes;
    }

    public void setCurrentRetryTimes(int currentRetryTimes) {
        this.currentRetryTimes = currentRetryTimes;
    }

    public int getCurrentRedirectTimes() {
        return currentRedirectTimes;
    }

    public void setCurrentRedirectTimes(int currentRedirectTimes) {
        this.currentRedirectTimes = currentRedirectTimes;
    }

    /**
     * This is null until setExceptionType is called.
     */
    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }
}
