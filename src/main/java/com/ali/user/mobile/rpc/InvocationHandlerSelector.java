/*
 * Turns calls on a gateway interface proxy into synchronous form POSTs. The handler reads the
 * method's OperationType and hands it with the arguments to call. call resolves the address
 * through targetUrl, sends the request via post, checks resultStatus and converts result to the
 * method's return type. Failures reach callers as RpcException carrying code 2 for I/O, the HTTP
 * status, or the gateway's resultStatus.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网关调用：按方法上的OperationType把参数(JSON数组)POST到网关地址，
 * 应答 {"resultStatus":..,"memo":..,"result":..}，resultStatus不为1000时抛RpcException。
 * 系统属性 standin.url 设置时，网关地址的路径接到它后面(默认用代码中的地址)。
 */
public class InvocationHandlerSelector {
    private static final String TAG = "login.InvocationHandler";
    public static final int SUCCESS = 1000;

    public static InvocationHandler getHandler(final String gwUrl, Class<?> clazz) {
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods such as toString and hashCode run on the handler itself, not
                    // through the gateway.
                    return method.invoke(this, args);
                }
                OperationType operationType = method.getAnnotation(OperationType.class);
                if (operationType == null) {
                    // Code 10 marks a local setup error: an interface method without
                    // OperationType.
                    throw new RpcException(10, "no operationType: " + method.getName());
                }
                return call(gwUrl, operationType.value(), args, method.getReturnType());
            }
        };
    }

    /**
     * 同步调用一个网关操作，须在非UI线程执行
     */
    public static <T> T call(String gwUrl, String operationType, Object[] args, Class<T> resultType) {
        String body;
        try {
            // Null args are sent as an empty JSON array, so the body then ends with
            // requestData=%5B%5D.
            body = post(targetUrl(gwUrl), "operationType=" + URLEncoder.encode(operationType, "UTF-8")
                    + "&requestData=" + URLEncoder.encode(JSON.toJSONString(args == null ? new Object[0] : args), "UTF-8"));
        } catch (IOException e) {
            AliUserLog.e(TAG, operationType, e);
            // Only I/O failures are caught here and mapped to code 2; the RpcException that post
            // throws for a non-200 status passes through with the HTTP code.
            throw new RpcException(2, e.getMessage());
        }
        JSONObject response = JSON.parseObject(body);
        // A missing resultStatus reads as 0, so it also fails, with memo as the message.
        int status = response.getIntValue("resultStatus");
        if (status != SUCCESS) {
            throw new RpcException(status, response.getString("memo"));
        }
        Object result = response.get("result");
        // A void method, or a response without result, yields null.
        if (result == null || resultType == void.class) {
            return null;
        }
        // Round-trips through JSON text so fastjson can map the untyped value onto resultType.
        return JSON.parseObject(JSON.toJSONString(result), resultType);
    }

    /**
     * 实际请求的地址：设置了 standin.url 时为它加上网关地址的路径
     */
    public static String targetUrl(String gwUrl) {
        String standin = System.getProperty("standin.url");
        if (standin == null) {
            return gwUrl;
        }
        try {
            // Only the path of gwUrl is appended; its host, port and query are dropped.
            return standin + new URL(gwUrl).getPath();
        } catch (IOException e) {
            throw new RpcException(10, "bad gateway url " + gwUrl);
        }
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are 7 s to connect and 15 s to read; hitting either throws an IOException,
        // which call maps to code 2.
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new RpcException(code, "http " + code);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        for (int n; (n = in.read(bytes)) != -1; ) {
            buffer.write(bytes, 0, n);
        }
        in.close();
        connection.disconnect();
        // Decoding after the whole body is buffered keeps multi-byte characters that straddle
        // 4096-byte reads intact.
        return new String(buffer.toByteArray(), "UTF-8");
    }
}
