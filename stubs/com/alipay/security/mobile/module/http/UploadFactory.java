/*
 * Stand-in for the security SDK's RPC channel to the device-fingerprint server: posts JSON to
 * {standin.url}/apdid/report and /apdid/log (the stand-in server's DeviceTokens) and reads the JSON answer.
 * Any failure gives null or false, never an exception.
 */
package com.alipay.security.mobile.module.http;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UploadFactory {

    public static IUpload create(Context context) {
        return new IUpload() {
            @Override
            public DeviceDataReportResult updateStaticData(Map<String, String> deviceData) {
                JSONObject answer = post("/apdid/report", new JSONObject(deviceData).toString());
                if (answer == null) {
                    return null;
                }
                DeviceDataReportResult result = new DeviceDataReportResult();
                result.success = answer.optBoolean("success");
                result.resultCode = answer.optString("resultCode", null);
                result.apdid = answer.optString("apdid", null);
                result.token = answer.optString("token", null);
                result.currentTime = answer.optString("currentTime", null);
                result.appListVer = answer.optString("appListVer", null);
                result.bugTrackSwitch = answer.optString("bugTrackSwitch", null);
                return result;
            }

            @Override
            public boolean logCollect(String log) {
                JSONObject answer = post("/apdid/log", log);
                return answer != null && answer.optBoolean("success");
            }
        };
    }

    static JSONObject post(String path, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("standin.url") + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
