/*
 * Stand-in for the mtop client's call builder. syncRequest() sends the request object's api, version and
 * data fields to the stand-in server: {standin.url}/gw/{api}/{v}/ with the form field data (the query for
 * GET), and the headers x-ttid, x-sid, x-ecode, x-uid, x-devid, x-biz-id. It reads the answer's envelope
 * {"api","v","ret":["CODE::message"],"data":{..}} into an MtopResponse. It never throws and never gives
 * null: when nothing answers the response has the code MtopResponse.NETWORK_ERROR and no body (the
 * callers test getBytedata() for null); when the answer is no envelope it carries such an envelope with
 * the code PARSE_ERROR. With no connected network (the connectivity manager of the context given to
 * Mtop.instance) it posts nothing and answers NETWORK_ERROR with no body. The config center's index
 * notice that a gateway answer carries (header x-orange-index, {"cdn","md5"}) goes to the xcmd listeners
 * when it differs from the one the last answer carried; the first one seen is the index the config center
 * loads at its start.
 */
package mtopsdk.mtop.intf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.mtop.xcommand.XcmdEventMgr;
import mtopsdk.xstate.XState;

public class MtopBuilder {

    private static final String TAG = "mtopsdk.MtopBuilder";
    /** The base URL of the stand-in server, read on each call. */
    public static final String URL_PROPERTY = "standin.url";
    private static String lastIndexNotice;

    private final IMTOPDataObject request;
    private final String ttid;
    private MethodEnum method = MethodEnum.POST;
    private int bizId;
    private int connectTimeout = 10000;
    private String reqUserId;
    private MtopListener listener;

    MtopBuilder(IMTOPDataObject request, String ttid) {
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            this.connectTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder setReqUserId(String reqUserId) {
        this.reqUserId = reqUserId;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends on a worker thread; a finish listener gets the response. */
    public void asyncRequest() {
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                if (listener instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) listener).onFinished(new MtopFinishEvent(response), null);
                }
            }
        });
    }

    public MtopResponse syncRequest() {
        MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(request);
        if (mtopRequest == null || mtopRequest.getApiName() == null) {
            return failure(null, null, MtopResponse.PARSE_ERROR, "请求为空", 0);
        }
        String api = mtopRequest.getApiName();
        String v = mtopRequest.getVersion();
        if (!connected()) {
            return new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, "网络不可用");
        }
        try {
            String form = "data=" + URLEncoder.encode(mtopRequest.getData(), "UTF-8");
            String path = System.getProperty(URL_PROPERTY) + "/gw/" + URLEncoder.encode(api, "UTF-8") + "/"
                    + URLEncoder.encode(String.valueOf(v), "UTF-8") + "/";
            HttpURLConnection conn = (HttpURLConnection) new URL(method == MethodEnum.GET ? path + "?" + form : path)
                    .openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            header(conn, "x-ttid", ttid);
            header(conn, "x-sid", XState.getSid());
            header(conn, "x-ecode", mtopRequest.isNeedEcode() ? XState.getEcode() : null);
            header(conn, "x-uid", reqUserId != null ? reqUserId : XState.getUserId());
            header(conn, "x-devid", XState.getDeviceId());
            header(conn, "x-biz-id", bizId != 0 ? String.valueOf(bizId) : null);
            if (method == MethodEnum.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            byte[] body = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
            SDKUtils.setServerTime(conn.getDate());
            indexNotice(conn.getHeaderField("x-orange-index"));
            MtopResponse response = fromEnvelope(api, v, code, body);
            response.setHeaderFields(conn.getHeaderFields());
            return response;
        } catch (IOException e) {
            TBSdkLog.w(TAG, "[syncRequest] " + api + " got no answer", e);
            return new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, "网络错误");
        } catch (RuntimeException e) {
            TBSdkLog.w(TAG, "[syncRequest] " + api + " failed", e);
            return new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, "网络错误");
        }
    }

    private static boolean connected() {
        Context context = SDKConfig.getInstance().getGlobalContext();
        if (context == null) {
            return true;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static synchronized void indexNotice(String notice) {
        if (notice != null && lastIndexNotice != null && !notice.equals(lastIndexNotice)) {
            XcmdEventMgr.getInstance().onEvent(notice);
        }
        if (notice != null) {
            lastIndexNotice = notice;
        }
    }

    private static void header(HttpURLConnection conn, String name, String value) {
        if (value != null) {
            conn.setRequestProperty(name, value);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private static MtopResponse fromEnvelope(String api, String v, int code, byte[] body) {
        try {
            JSONObject envelope = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            JSONArray ret = envelope == null ? null : envelope.getJSONArray("ret");
            if (ret != null && !ret.isEmpty()) {
                String[] parts = ret.getString(0).split("::", 2);
                MtopResponse response = new MtopResponse(api, v, parts[0], parts.length > 1 ? parts[1] : null);
                response.setBytedata(body);
                response.setResponseCode(code);
                return response;
            }
        } catch (RuntimeException e) {
            TBSdkLog.w(TAG, "[fromEnvelope] " + api + " answer is no envelope", e);
        }
        return failure(api, v, MtopResponse.PARSE_ERROR, "HTTP " + code, code);
    }

    private static MtopResponse failure(String api, String v, String retCode, String retMsg, int code) {
        MtopResponse response = new MtopResponse(api, v, retCode, retMsg);
        JSONObject envelope = new JSONObject();
        envelope.put("api", api);
        envelope.put("v", v);
        envelope.put("ret", Collections.singletonList(retCode + "::" + retMsg));
        response.setBytedata(envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        response.setResponseCode(code);
        return response;
    }
}
