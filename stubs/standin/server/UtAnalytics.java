/*
 * The analytics servers on the stand-in server (the SDK's log server, https://log-upload.example):
 *   /rest/config, /rest/traceconfig  configuration sync: form cf = {biz:{t}}; the reply gives each business of
 *                                    customer.analytics.config / .trace with its t and content, or content
 *                                    "gc_304" when the client already has that t.
 *   /rest/upload                     the SDK's record upload: form resources = Base64 of log lines; each line is
 *                                    kept as "ut-upload".
 *   /rest/sur                        the UT log transfer: query ak, d (utdid), t, s; each form field stm_* is
 *                                    Base64 of AES/ECB/PKCS5 (key MD5 of ak) of gzip of log lines; each line is
 *                                    kept as "ut-sur" {stm, log}. A stream that does not decrypt fails the post.
 * Each answers {"success":"success"} when it took the request; GET /kept/ut-upload and /kept/ut-sur read back.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class UtAnalytics {

    private static final String OK = "{\"success\":\"success\"}";

    static void register(final StandInServer server) {
        server.route("/rest/config", config(server, "config"));
        server.route("/rest/traceconfig", config(server, "trace"));
        server.route("/rest/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String resources = StandInServer.params(StandInServer.read(exchange.getRequestBody())).get("resources");
                if (resources == null) {
                    StandInServer.reply(exchange, 400, "{\"success\":\"fail\",\"reason\":\"no resources\"}");
                    return;
                }
                for (String line : new String(Base64.getMimeDecoder().decode(resources), StandardCharsets.UTF_8).split("\n")) {
                    server.keep("ut-upload", line);
                }
                StandInServer.reply(exchange, 200, OK);
            }
        });
        server.route("/rest/sur", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
                Map<String, String> form = StandInServer.params(StandInServer.read(exchange.getRequestBody()));
                if (query.get("ak") == null || query.get("d") == null || query.get("t") == null || query.get("s") == null) {
                    StandInServer.reply(exchange, 400, "{\"success\":\"fail\",\"reason\":\"unsigned\"}");
                    return;
                }
                JSONObject logs = new JSONObject();
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    byte[] key = MessageDigest.getInstance("MD5").digest(query.get("ak").getBytes(StandardCharsets.UTF_8));
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                    for (Map.Entry<String, String> stream : form.entrySet()) {
                        byte[] gz = cipher.doFinal(Base64.getMimeDecoder().decode(stream.getValue()));
                        logs.put(stream.getKey(), StandInServer.read(new GZIPInputStream(new ByteArrayInputStream(gz))));
                    }
                } catch (Exception e) {
                    StandInServer.reply(exchange, 200, "{\"success\":\"fail\",\"reason\":\"bad stream\"}");
                    return;
                }
                for (String stm : logs.keySet()) {
                    for (String line : logs.getString(stm).split("\n")) {
                        JSONObject item = new JSONObject();
                        item.put("stm", stm);
                        item.put("log", line);
                        server.keep("ut-sur", item);
                    }
                }
                StandInServer.reply(exchange, 200, OK);
            }
        });
    }

    private static HttpHandler config(final StandInServer server, final String kind) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String cf = StandInServer.params(StandInServer.read(exchange.getRequestBody())).get("cf");
                JSONObject known = cf == null || cf.isEmpty() ? new JSONObject() : JSON.parseObject(cf);
                JSONObject businesses = server.customer.getJSONObject("analytics").getJSONObject(kind);
                JSONObject data = new JSONObject();
                for (String biz : businesses.keySet()) {
                    JSONObject entry = businesses.getJSONObject(biz);
                    JSONObject answer = new JSONObject();
                    answer.put("t", entry.getLong("t"));
                    JSONObject had = known.getJSONObject(biz);
                    boolean same = had != null && entry.getLong("t").equals(had.getLong("t"));
                    answer.put("content", same ? "gc_304" : entry.get("content"));
                    data.put(biz, answer);
                }
                JSONObject reply = new JSONObject();
                reply.put("success", "success");
                reply.put("data", data);
                reply.put("t", String.valueOf(System.currentTimeMillis()));
                StandInServer.reply(exchange, 200, reply.toJSONString());
            }
        };
    }
}
