/*
 * Stand-in for the network SDK's transport that falls back from SPDY to HTTP. Here it is HTTP only,
 * through HttpURLConnection: RequestConfig gives the URL (with the query parameters), method, headers
 * and timeouts; an IO failure is retried while RequestConfig allows, a redirect followed while the
 * request asks for it and RequestConfig allows. Nothing answering gives status -1 with the failure as
 * desc, never an exception or null. Any address works; the tests point it at the stand-in server.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.Header;
import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.statist.StatisticData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class DegradableNetwork implements Network {

    private static final String TAG = "ANet.DegradableNetwork";

    public DegradableNetwork(Context context) {
        if (context != null) {
            NetworkSdkSetting.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    @Override
    public Response syncSend(Request request, Object context) {
        RequestConfig config = new RequestConfig(new ParcelableRequest(request), RequestConfig.PROTOCOL_HTTP_1_1);
        StatisticData stat = new StatisticData();
        try {
            while (true) {
                URL url = config.getIpUrl();
                if (url == null) {
                    url = config.getOrigUrl();
                }
                if (url == null) {
                    return new NetworkResponse(-1, null, "bad url", null);
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(config.getConnectTimeout());
                    conn.setReadTimeout(config.getReadTimeout());
                    conn.setRequestMethod(config.getMethod());
                    for (Header header : config.getHeaders()) {
                        conn.addRequestProperty(header.getName(), header.getValue());
                    }
                    int code = conn.getResponseCode();
                    String location = conn.getHeaderField("Location");
                    if (code / 100 == 3 && location != null && config.getFollowRedirects() && config.isAllowRedirect()) {
                        config.increaseRedirectTime();
                        config.updateRequest(new URL(url, location));
                        continue;
                    }
                    return new NetworkResponse(code, read(code >= 400 ? conn.getErrorStream() : conn.getInputStream()),
                            conn.getResponseMessage(), conn.getHeaderFields());
                } catch (IOException e) {
                    TBSdkLog.w(TAG, "[syncSend] " + url + " failed", e);
                    stat.timeoutType = e.getClass().getSimpleName();
                    if (!config.isAllowRetry()) {
                        return new NetworkResponse(-1, null, String.valueOf(e), null);
                    }
                    config.increaseRetryTime();
                }
            }
        } finally {
            config.writeBackStaticsState(stat);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static class NetworkResponse implements Response {
        private final int statusCode;
        private final byte[] bytedata;
        private final String desc;
        private final Map<String, List<String>> headers;

        NetworkResponse(int statusCode, byte[] bytedata, String desc, Map<String, List<String>> headers) {
            this.statusCode = statusCode;
            this.bytedata = bytedata;
            this.desc = desc;
            this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public byte[] getBytedata() {
            return bytedata;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }
    }
}
