/*
 * Stand-in for the TLog adapter's log upload: posts the report's parameters as JSON to the stand-in
 * server, {standin.url}/upload/{type} (type: the parameter "type", e.g. EXCEPTION), on the calling thread.
 */
package com.taobao.tlog.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class TLogFileUploader {

    public static void uploadLogFile(Context context, Map<String, Object> params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("standin.url") + "/upload/"
                    + params.get("type") + "?name=tlog.json").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
            out.close();
            TBSdkLog.i("TLogFileUploader", "uploadLogFile " + conn.getResponseCode());
        } catch (Exception e) {
            TBSdkLog.w("TLogFileUploader", "uploadLogFile failed", e);
        }
    }
}
