/*
 * Wraps a ParcelableRequest and derives from it what a network task needs to send it: the final
 * URL with encoded query parameters, host and port, clamped timeouts, method, charset, rewritten
 * headers and the request body. The constructor fixes the connection type from the protocol
 * version, then builds the URL, then resolves DNS info, in that order, because each step reads
 * what the previous one set. getIpUrl later turns the DNS info into a connection strategy and an
 * IP-based URL. Retry and redirect counters are seeded from the request, advanced by callers, and
 * copied back by writeBackStaticsState. Fields such as isIpRequest, dnsInfo, connStrategy and
 * postLen are mutated by several methods without locking.
 */
package anetwork.channel.entity;

import android.os.RemoteException;

import anet.channel.entity.ConnType;
import anet.channel.strategy.IConnStrategy;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.ProtocolVersion;
import anetwork.channel.aidl.ParcelableBodyHandler;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.bytes.ByteArray;
import anetwork.channel.bytes.ByteArrayPool;
import anetwork.channel.cookie.CookieManager;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.ssl.ICertificationValidate;
import anetwork.channel.ssl.SslCertcbImpl;
import anetwork.channel.ssl.SslConfig;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.statist.Statistics;
import anetwork.channel.statist.StatisticsUtil;
import anetwork.channel.trace.TraceConfig;
import anetwork.channel.trace.TraceUtils;
import anetwork.channel.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SslCertcb;

public class RequestConfig {
    private static final String TAG = "ANet.RequestConfig";
    private static final String acceptEncoding = "gzip";

    /**
     * HTTP/1.1 is the fallback that getProtocolVersion installs when none was given;
     * PROTOCOL_HTTP_1_1 is the same instance, so reference comparisons between the two hold.
     */
    public static final ProtocolVersion PROTOCOL_AUTO = new ProtocolVersion("HTTP", 1,
                                                                            1);
    public static final ProtocolVersion PROTOCOL_HTTP_1_1 = PROTOCOL_AUTO;
    public static final ProtocolVersion PROTOCOL_SPDY_3 = new ProtocolVersion("SPDY", 3,
                                                                              2);
    public static final ProtocolVersion PROTOCOL_ACCS = new ProtocolVersion("ACCS", 1, 1);

    public static final ProtocolVersion PROTOCOL_QUIC_12= new ProtocolVersion("QUIC", 12, 12);
    /**
     * Upper caps for the timeout getters: a request value at or above 20000 ms is returned as
     * exactly 20000.
     */
    private static final int MAX_CONNECT_TIMEOUT = 20000;
    private static final int MAX_READ_TIMEOUT = 20000;

    /**
     * Defaults used when the request supplies a zero or negative timeout, or when there is no
     * request.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 12000;

    /**
     * Request URL with the query parameters appended; stays null when there is no request or URL,
     * or when building it throws. isSsl and getHeaders dereference it.
     */
    private URL origUrl = null;
    /**
     * Rebuilt on every getIpUrl call from origUrl's protocol and file, with host and port taken
     * from the chosen strategy.
     */
    private URL ipUrl;

    private String userAgent;

    private String host;
    private int port;
    private String hostIp;

    private String command;
    private ParcelableRequest request;
    private ProtocolVersion protocolVersion;
    /**
     * Taken from the request when it carries one, otherwise looked up through DnsMgr in
     * initDnsInfo; setOrigUrl clears it so the new host is resolved again.
     */
    private DnsMgr.DnsInfo dnsInfo = null;
    private IConnStrategy connStrategy = null;
    /**
     * Set once in the constructor; it decides whether DNS is looked up, which strategy getIpUrl
     * picks and how getHeaders rewrites host headers.
     */
    private ConnTypeEnum connTypeEnum;

    private static final int MAX_REDIRECT_TIMES = 10;

    private static final int MAX_RETRY_TIMES = 3;
    private int mCurrentRetryTimes = 0;
    /**
     * Allowed retries, clamped by the constructor into 0..3; isAllowRetry compares
     * mCurrentRetryTimes against it.
     */
    private int mRetryTime = 0;

    private int mCurrentRedirectTimes = 0;

    /**
     * Bytes written by the last writeToStream; reset to 0 at the start of each write and again
     * when postData fails.
     */
    private int postLen;

    /**
     * True only after initDnsInfo finds DNS info for a non-degraded request; getIpUrl clears it
     * when no IP URL can be produced, and getHeaders adds a host header while it is set.
     */
    private boolean isIpRequest = false;

    private String mExceptionType = null;

    /**
     * Filled only when tracing is open during writeToStream; otherwise stays null.
     */
    private byte[] clonedRequestBody = null;
    /**
     * Keys of the trace parameters that addColorParams appended, kept so writeBackStaticsState can
     * act on them.
     */
    private List<String> addedParamKeys = null;

    public RequestConfig(ParcelableRequest r, ProtocolVersion pv) {
        this.request = r;
        this.protocolVersion = pv;
        // Must run before initDnsInfo, which skips ACCS connections; getConnType falls back to
        // PROTOCOL_AUTO when pv is null.
        this.connTypeEnum = this.getConnType();
        initUrl();

        if (r != null) {
            // Assigned before initDnsInfo so a request that already carries DNS info skips the
            // DnsMgr lookup.
            dnsInfo = r.getDnsInfo();
        }
        initDnsInfo();

        if (null != r) {
            mCurrentRedirectTimes = r.getCurrentRedirectTimes();
            int retryTime = r.getRetryTime();
            // Out-of-range values are pinned to the maximum, not the minimum: 5 gives 3, -1 also
            // gives 3, 2 stays 2.
            if (retryTime >= 0 && retryTime <= MAX_RETRY_TIMES) {
                mRetryTime = retryTime;
            } else {
                mRetryTime = MAX_RETRY_TIMES;
            }

            mCurrentRetryTimes = r.getCurrentRetryTimes();
            mExceptionType = r.getExceptionType();
        }
    }

    public void setRequest(ParcelableRequest request) {
        this.request = request;
    }

    /**
     * 重试次数
     *
     * @return
     */
    private int getRetryTime() {
        return mRetryTime;
    }

    public int getCurrentRedirectTimes() {
        return mCurrentRedirectTimes;
    }

    public int getMaxRetryTimes() {
        return MAX_RETRY_TIMES;
    }

    /**
     * Request 0 gives 10000, 15000 stays 15000, 30000 is cut to 20000.
     */
    public int getConnectTimeout() {
        int t = 0;
        if (request != null) {
            t = request.getConnectTimeout();
        }
        if (t <= 0) {
            t = CONNECT_TIMEOUT;
        }
        if (t >= MAX_CONNECT_TIMEOUT) {
            t = MAX_CONNECT_TIMEOUT;
        }
        return t;
    }

    /**
     * Request 0 gives 12000, 25000 is cut to 20000.
     */
    public int getReadTimeout() {
        int t = 0;
        if (request != null) {
            t = request.getReadTimeout();
        }
        if (t <= 0) {
            t = READ_TIMEOUT;
        }

        if (t >= MAX_READ_TIMEOUT) {
            t = MAX_READ_TIMEOUT;
        }
        return t;
    }

    public int getBizId() {
        int biz = 0;
        if (request != null) {
            biz = request.getBizId();
        }
        return biz;
    }

    public String getSeqNo() {
        String seqNo = null;
        if (null != request) {
            seqNo = request.getSeqNo();
        }
        return seqNo;
    }

    public int getBackground() {
        int isBkg = 0;
        if (request != null) {
            isBkg = request.getBackground();
        }
        return isBkg;
    }

    public boolean isAllowRetry() {
        // With mRetryTime 2, retries are allowed while the counter is 0 or 1 and refused once it
        // reaches 2.
        return getCurrentRetryTimes() < getRetryTime();
    }

    /**
     * Caches the first non-null result; when several User-Agent headers exist the loop keeps the
     * last one. A null result is not cached, so headers are scanned again on each call.
     */
    public String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        if (request == null || request.getHeaders() == null) {
            return userAgent;
        }

        for (Header header : request.getHeaders()) {
            if (header.getName().equalsIgnoreCase("User-Agent")) {
                userAgent = header.getValue();
            }
        }
        return userAgent;
    }

    public String getAcceptencoding() {
        return acceptEncoding;
    }

    /**
     * The charset also drives URL-encoding of the query parameters in getQueryStr.
     */
    public String getCharset() {
        String charset = null;
        if (request != null) {
            charset = request.getCharset();
        }

        if (charset == null) {
            charset = "utf-8";
        }
        return charset;
    }

    /**
     * 连接请求的方法（POST，GET等）
     *
     * @return
     */
    public String getMethod() {
        String m = null;
        if (request != null) {
            m = request.getMethod();
        }
        // A missing method means GET; any other value is upper-cased, so "post" becomes "POST".
        if (m == null) {
            m = "GET";
        } else {
            m = m.toUpperCase();
        }
        return m;
    }

    /**
     * 初始化DNS信息
     */
    private void initDnsInfo() {
        // Nothing is resolved for ACCS or when no host was parsed. A degraded request forces
        // direct-host mode without a lookup; otherwise existing DNS info is kept or fetched for
        // origUrl, and only a non-null result switches IP mode on.
        if (connTypeEnum != ConnTypeEnum.ACCS && host != null) {
            if (request != null && request.getIsRequestDegrade()) {
                isIpRequest = false;
            } else {
                if (dnsInfo == null) {
                    dnsInfo = DnsMgr.getDnsInfo(getOrigUrl());
                }

                if (dnsInfo != null) {
                    isIpRequest = true;
                }
            }
        }
    }

    public DnsMgr.DnsInfo getDnsInfo() {
        return dnsInfo;
    }

    /**
     * 获取请求的IP地址
     *
     * @return 按连接策略生成的IP地址URL，无可用策略时返回null
     */
    public URL getIpUrl() {
        if (dnsInfo != null) {
            // For SPDY, plain URLs use the SPDY strategy and SSL URLs the CDN strategy. On the
            // first attempt the lookup result, even null, replaces connStrategy; on retries a null
            // result keeps the previous strategy so the retry reuses it.
            if (ConnTypeEnum.SPDY == this.connTypeEnum) {
                if (!isSsl()) {
                    if (mCurrentRetryTimes == 0) {
                        connStrategy = dnsInfo.getStrategyByType(ConnType.SPDY);
                    } else {
                        IConnStrategy tempStrategy = dnsInfo.getStrategyByType(ConnType.SPDY);
                        if (tempStrategy != null) {
                            connStrategy = tempStrategy;
                        }
                    }
                } else {
                    if (mCurrentRetryTimes == 0) {
                        connStrategy = dnsInfo.getSpdyCDNStrategy();
                    } else {
                        IConnStrategy tempStrategy = dnsInfo.getSpdyCDNStrategy();
                        if (tempStrategy != null) {
                            connStrategy = tempStrategy;
                        }
                    }
                }
            } else {
                // For other connection types IP mode is only tried on the first attempt: any retry
                // or a degraded request falls back to the host name and returns null.
                if (mCurrentRetryTimes > 0 || request.getIsRequestDegrade()) {
                    isIpRequest = false;
                    return null;
                } else {
                    if (!isSsl()) {
                        connStrategy = dnsInfo.getStrategyByType(ConnType.HTTP);
                    } else {
                        connStrategy = dnsInfo.getStrategyByType(ConnType.HTTPS);
                    }
                }
            }
            // With no strategy the request drops back to host-name mode; hostIp keeps whatever an
            // earlier call stored.
            if (connStrategy == null) {
                isIpRequest = false;
            } else {
                hostIp = connStrategy.getIp();
                ipUrl = null;
                try {
                    ipUrl = new URL(origUrl.getProtocol(), connStrategy.getIp(),
                                    connStrategy.getPort(), origUrl.getFile());

                } catch (MalformedURLException e) {
                    TBSdkLog.w(TAG, "gen newUrl error.", e);
                    isIpRequest = false;
                    ipUrl = null;
                }
                return ipUrl;
            }
        }
        return null;
    }

    public IConnStrategy getConnStrategy() {
        return connStrategy;
    }

    /**
     * 得到请求url
     *
     * @return URL
     */
    public URL getOrigUrl() {
        return origUrl;
    }

    /**
     * Used for redirects: host and port are re-read, and isIpRequest and dnsInfo are cleared
     * before initDnsInfo so the old host's IP mode cannot carry over. A null URL is stored but
     * leaves host, port and DNS state untouched.
     */
    public void setOrigUrl(URL origUrl) {
        this.origUrl = origUrl;
        if (null != origUrl) {
            setHost(origUrl.getHost());
            setPort(origUrl.getPort());
            isIpRequest = false;
            dnsInfo = null;
            initDnsInfo();
        }
    }

    /**
     * 初始化url
     */
    private void initUrl() {

        URL requestUrl = null;
        if (null != request) {
            requestUrl = request.getURL();
        }

        if (requestUrl != null) {
            // Trace parameters are added first so getQueryStr below already includes them.
            addColorParams(requestUrl.getHost());
            String url = requestUrl.toString();
            String queryStr = getQueryStr(request);

            try {
                if (StringUtils.isNotBlank(queryStr)) {
                    StringBuilder urlSb = new StringBuilder(url.length() + queryStr.length() + 2);
                    urlSb.append(url);

                    if (url.indexOf("?") == -1) {
                        urlSb.append('?');
                    } else {
                        char ch = url.charAt(url.length() - 1);
                        if ('&' != ch) {
                            urlSb.append('&');
                        }
                    }
                    urlSb.append(queryStr);
                    this.origUrl = new URL(urlSb.toString());
                } else {
                    this.origUrl = requestUrl;
                }
            } catch (Exception e) {
                // On failure origUrl stays null, so host and port below are not set and the
                // instance has no usable URL.
                TBSdkLog.w(TAG, "[initUrl] new URL error.", e);
            }
        }

        if (this.origUrl != null) {
            setHost(this.origUrl.getHost());
            setPort(this.origUrl.getPort());
        }

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, getSeqNo(), "[initUrl]origUrl=" + this.origUrl);
        }
    }

    /**
     * 获取请求的query参数
     *
     * @param request
     * @return
     */
    private String getQueryStr(ParcelableRequest request) {
        // Each key and value is URL-encoded with getCharset and the pairs are joined with '&'; a
        // parameter ("k", "a b") under utf-8 becomes "k=a+b". A pair whose encoding throws is
        // logged and left out.
        if (null == request) {
            return "";
        }

        List<Param> params = request.getParams();
        if (params == null || params.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(64);
            String charset = getCharset();

            for (int i = 0; i < params.size(); i++) {
                try {
                    Param param = params.get(i);
                    sb.append(URLEncoder.encode(param.getKey(), charset)).append("=")
                            .append(URLEncoder.encode(param.getValue(), charset))
                            .append("&");
                } catch (Exception ex) {
                    TBSdkLog.w(TAG, "getQueryStr URLEncoder error ", ex);
                }
            }

            // Drops the '&' that the loop leaves after the last pair.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    public boolean getFollowRedirects() {
        boolean follow = false;
        if (request != null) {
            follow = request.getFollowRedirects();
        }
        return follow;
    }

    /**
     * 获取请求的自定义头
     *
     * @return
     */
    public List<Header> getHeaders() {
        // Works on a copy so removing headers never alters the request's own list; only the copy
        // itself is synchronized on this instance.
        List<Header> headers = new ArrayList<>();

        synchronized (this) {
            if (request != null && request.getHeaders() != null) {
                headers.addAll(request.getHeaders());
            }
        }

        String cookieStr = null;
        // Cookies come from CookieManager for the full origUrl, and a non-null result makes the
        // request's own Cookie headers be replaced.
        if (request.isCookieEnabled()) {
            cookieStr = CookieManager.getCookie(origUrl.toString());
        }

        // Called for its side effect of caching userAgent; the return value is not needed here.
        getUserAgent();
        boolean hasUserAgent = true;
        try {
            if (hasUserAgent || isIpRequest || cookieStr != null) {
                Iterator<Header> iterator = headers.iterator();
                while (iterator.hasNext()) {
                    Header h = iterator.next();
                    if (h != null) {
                        String name = h.getName();
                        // Any caller-supplied host header is removed because the correct one is
                        // added below in IP mode; User-Agent is only removed for HTTP connections.
                        if ("host".equalsIgnoreCase(name)
                                || ":host".equalsIgnoreCase(name)) {
                            iterator.remove();
                        } else if (cookieStr != null
                                && "cookie".equalsIgnoreCase(name)) {
                            iterator.remove();
                        } else if (hasUserAgent
                                && "User-Agent".equalsIgnoreCase(name)
                                && ConnTypeEnum.HTTP == this.connTypeEnum) {
                            iterator.remove();
                        }
                    }
                }

                if (isIpRequest) {
                    // Non-HTTP connections use the ":host" header name, HTTP uses "Host"; on a
                    // mobile network of type cmwap X-Online-Host is added with the same host.
                    if (ConnTypeEnum.HTTP != connTypeEnum) {
                        headers.add(new BasicHeader(":host", getOrigUrl().getHost()));
                    } else {
                        headers.add(new BasicHeader("Host", getOrigUrl()
                                .getHost()));
                        if (NetworkStatusHelper.getStatus().isMobile()
                                && NetworkStatusHelper.getNetType().equals("cmwap")) {
                            headers.add(new BasicHeader("X-Online-Host", getOrigUrl()
                                    .getHost()));
                        }
                    }
                }

                if (cookieStr != null) {
                    Header cookieHeader = new BasicHeader("Cookie", cookieStr);
                    headers.add(cookieHeader);
                }
            }
        } catch (Throwable e) {
            // Failures are reported with result code -241 and the partly rewritten list is still
            // returned.
            Map<String, String> exceptionArgs = StatisticsUtil.getArgsMap("HTTP get headers failed.", e, this);
            if (exceptionArgs != null) {
                exceptionArgs.put("resultCode", String.valueOf(-241));
                exceptionArgs.put("host", this.getHost());
                exceptionArgs.put("exceptionType", "");
                Statistics.commitNetworkException(exceptionArgs);
            }
        }

        return headers;
    }

    public void increaseRetryTime() {
        mCurrentRetryTimes++;
    }

    public int getCurrentRetryTimes() {
        return mCurrentRetryTimes;
    }

    /**
     * 请求对象
     *
     * @return ParcelableRequest
     */
    public ParcelableRequest getRequest() {
        return request;
    }

    /**
     * request bodyHandler
     *
     * @return ParcelableBodyHandler
     */
    public ParcelableBodyHandler getBodyHandler() {
        return request != null ? request.getBodyHandler() : null;
    }

    public ConnTypeEnum getConnType() {
        // Matching ignores case: "HTTP" maps to HTTP, "SPDY" to SPDY, and every other protocol,
        // including QUIC and ACCS, to ACCS.
        return "HTTP".equalsIgnoreCase(getProtocolVersion().getProtocol()) ? ConnTypeEnum.HTTP :
                "SPDY".equalsIgnoreCase(getProtocolVersion().getProtocol()) ? ConnTypeEnum.SPDY :
                ConnTypeEnum.ACCS;
    }

    public String getProtocolType() {
        // Once getIpUrl has chosen a strategy its connection type wins; before that HTTP is split
        // into HTTPS or HTTP by the URL scheme and other types use the enum name.
        return connStrategy != null ?
                connStrategy.getConnType().toString() :
                (connTypeEnum == ConnTypeEnum.HTTP ? (isSsl() ? "HTTPS" : "HTTP") : connTypeEnum.toString());
    }

    /**
     * 得到请求使用的ProtocolVersion
     *
     * @return ProtocolVersion
     */
    public ProtocolVersion getProtocolVersion() {
        if (protocolVersion == null) {
            protocolVersion = PROTOCOL_AUTO;
        }
        return protocolVersion;
    }

    /**
     * 得到请求host
     *
     * @return String
     */
    public String getHost() {
        return host;
    }

    /**
     * 设置请求host
     *
     * @param host String
     */
    private void setHost(String host) {
        this.host = host;
    }

    public String getHostIp() {
        return hostIp;
    }

    /**
     * 获取请求port
     *
     * @return String
     */
    public String getPort() {
        return port == -1 ? "" : Integer.toString(port);
    }

    /**
     * get port in int
     *
     * @return
     */
    public int getIntPort() {
        return port;
    }

    /**
     * 设置请求port
     *
     * @param port
     */
    private void setPort(int port) {
        this.port = port;
    }

    /**
     * 设置Command
     *
     * @param command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * 获取请求Command
     *
     * @return
     */
    public String getCommand() {
        return command;
    }

    public byte[] getRequestBody() {
        // Drains the body handler into memory through writeToStream, so it also resets postLen and
        // may set clonedRequestBody. Returns null when there is no handler or writing throws.
        ParcelableBodyHandler bodyHandler = getBodyHandler();
        if (bodyHandler != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = null;
            try {
                writeToStream(bodyHandler, bos);
                try {
                    bos.flush();
                } catch (Throwable e) {
                    // empty
                }
                data = bos.toByteArray();
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[getRequestBody_writeToStream] error", e);
            } finally {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            return data;
        } else {
            return null;
        }
    }

    public byte[] getClonedRequestBody() {
        return clonedRequestBody;
    }

    /**
     * post 数据
     *
     * @param os OutputStream
     */
    public void postData(OutputStream os) {
        // Streams the body directly into os; a null stream does nothing, and a failure zeroes
        // postLen so getPostSize reports 0.
        if (os != null) {
            ParcelableBodyHandler bodyHandler = getBodyHandler();
            try {
                writeToStream(bodyHandler, os);
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[postData_writeToStream() error", e);
                postLen = 0;
            }
        }
    }

    private void writeToStream(ParcelableBodyHandler bodyHandler, OutputStream os)
            throws RemoteException, IOException {
        // isCompleted is checked before the first read, so an already completed handler writes
        // nothing. Each chunk read into a pooled 4096-byte buffer goes to os, to a trace copy when
        // tracing is open, and into postLen.
        postLen = 0;
        if (bodyHandler != null && os != null) {
            boolean isComplete = bodyHandler.isCompleted();
            ByteArrayOutputStream cloneOs = null;
            if (TraceConfig.getInstance().isTraceOpen()) {
                cloneOs = new ByteArrayOutputStream();
            }

            ByteArray bytes = ByteArrayPool.getInstance().retrieve(4096);
            try {
                while (!isComplete) {
                    int len = bodyHandler.read(bytes.getByteArray());
                    os.write(bytes.getByteArray(), 0, len);
                    if (cloneOs != null) {
                        cloneOs.write(bytes.getByteArray(), 0, len);
                    }
                    postLen += len;
                    isComplete = bodyHandler.isCompleted();
                }
            } finally {
                bytes.recycle();
            }

            if (cloneOs != null) {
                try {
                    cloneOs.flush();
                    // The trace copy is kept so the body can be inspected after it has been
                    // streamed out.
                    clonedRequestBody = cloneOs.toByteArray();
                } catch (Throwable e) {
                    TBSdkLog.e(TAG, "[writeToStream] trace clone OutputStream error.---" + e.toString());
                } finally {
                    try {
                        cloneOs.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    public SslCertcb getSslContext(ICertificationValidate certificationValidate) {
        // An SSL callback is built only for https URLs on an existing request; other cases get
        // null.
        if (request != null && isSsl()) {
            SslCertcbImpl sslContext = new SslCertcbImpl(SslConfig.instance().getSslCallback(
                    NetworkSdkSetting.context), certificationValidate);
            return sslContext;
        }
        return null;
    }

    public boolean isSsl() {
        return URLUtils.isHttpsUrl(origUrl.toString());
    }

    public long getPostSize() {
        return postLen;
    }

    public boolean isIpRequest() {
        return isIpRequest;
    }

    public void setIpRequest(boolean isIpRequest) {
        this.isIpRequest = isIpRequest;
    }

    /**
     * Copies the counters and timeout type back into the request so a RequestConfig built later
     * from the same request continues counting where this one stopped.
     */
    public void writeBackStaticsState(StatisticData statData) {
        if (null != request) {
            request.setCurrentRedirectTimes(mCurrentRedirectTimes);
            request.setCurrentRetryTimes(mCurrentRetryTimes);
            if (statData != null) {
                request.setExceptionType(statData.timeoutType);
            }

            try {
                // Removes the parameters whose keys addColorParams recorded from the request's
                // parameter list; errors are logged and ignored.
                List<Param> params = request.getParams();
                if (params != null && addedParamKeys != null) {
                    for (Iterator<Param> it = params.iterator(); it.hasNext(); ) {
                        if (addedParamKeys.contains(it.next().getKey())) it.remove();
                    }
                }
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[writeBackStaticsState] remove eagleeye params error ---" + e);
            }
        }
    }

    public boolean isAllowRedirect() {
        // Redirects are allowed while the counter is 0 through 9 and refused once it reaches 10.
        if (mCurrentRedirectTimes < MAX_REDIRECT_TIMES) {
            return true;
        }

        return false;
    }

    public void increaseRedirectTime() {
        this.mCurrentRedirectTimes++;
    }

    public String getExceptionType() {
        return mExceptionType;
    }

    /**
     * Only host, port and DNS are recomputed through setOrigUrl; the given URL is used as is,
     * without re-appending query or trace parameters.
     */
    public void updateRequest(URL url) {
        request.updateRequest(url);
        setOrigUrl(url);
    }

    /**
     * 对需要染色的host追加trace参数
     */
    private void addColorParams(String host) {
        // Runs only for hosts TraceUtils selects. Entries with a blank key or value are skipped;
        // the rest become StringParams on the request, and their keys are recorded. Any error is
        // logged and swallowed, so the URL is still built without them.
        try {
            if (TraceUtils.isNeedColor(host)) {
                Map<String, String> m = TraceUtils.getParamsMap();
                if (m == null || m.isEmpty()) {
                    return;
                }

                List<Param> params = request.getParams();
                if (params == null) {
                    params = new ArrayList<>();
                }

                List<String> keys = new ArrayList<>();
                Iterator iter = m.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry)iter.next();
                    if (StringUtils.isNotBlank((String)entry.getKey()) &&
                            StringUtils.isNotBlank((String)entry.getValue())) {
                        params.add(new StringParam((String)entry.getKey(),
                                                   (String)entry.getValue()));
                        keys.add((String)entry.getKey());
                    }
                }
                request.setParams(params);
                addedParamKeys = keys;
            }
        } catch (Throwable t) {
            TBSdkLog.e(TAG, "[addColorParams] add color params error. ---" + t.toString());
        }
    }
}
