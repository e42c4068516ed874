/*
 * The push (agoo) service of the stand-in server. POST /agoo/register (appKey, ttid, deviceId, alias)
 * gives the device token of that device (the same one on each register; a blank appKey fails with
 * ERRCODE_APPKEY_NULL); /agoo/alias changes the alias (the user the pushes go to) of a device token;
 * /agoo/push (alias or deviceToken, body) queues a message for each matching device and answers how
 * many; /agoo/poll (deviceToken) waits up to 20 s for the queued messages of the device (an unknown
 * device gets 404 ERRCODE_DEVICE_UNKNOWN); /agoo/report keeps a client's report (GET /kept/agoo-report).
 * Each push is kept (GET /kept/push).
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PushRoutes {

    private static class Device {
        String token;
        volatile String alias;
        final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<JSONObject>();
    }

    private final StandInServer server;
    private final Map<String, Device> byDeviceId = new ConcurrentHashMap<String, Device>();
    private final Map<String, Device> byToken = new ConcurrentHashMap<String, Device>();

    private PushRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        final PushRoutes p = new PushRoutes(server);
        server.route("/agoo/register", e -> p.answer(e, p::register));
        server.route("/agoo/alias", e -> p.answer(e, p::alias));
        server.route("/agoo/push", e -> p.answer(e, p::push));
        server.route("/agoo/poll", e -> p.answer(e, p::poll));
        server.route("/agoo/report", e -> p.answer(e, f -> {
            JSONObject report = new JSONObject();
            report.putAll(f);
            server.keep("agoo-report", report);
            return new JSONObject();
        }));
    }

    private interface Handler {
        JSONObject answer(Map<String, String> fields) throws InterruptedException;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        Map<String, String> fields = StandInServer.params(exchange.getRequestURI().getRawQuery());
        fields.putAll(StandInServer.params(StandInServer.read(exchange.getRequestBody())));
        JSONObject answer;
        try {
            answer = handler.answer(fields);
        } catch (InterruptedException e) {
            answer = error("ERRCODE_INTERRUPTED");
        }
        StandInServer.reply(exchange, answer.containsKey("errorCode") && "ERRCODE_DEVICE_UNKNOWN"
                .equals(answer.getString("errorCode")) ? 404 : 200, answer.toJSONString());
    }

    private static JSONObject error(String code) {
        JSONObject error = new JSONObject();
        error.put("errorCode", code);
        return error;
    }

    private synchronized JSONObject register(Map<String, String> f) {
        if (blank(f.get("appKey")) || blank(f.get("deviceId"))) {
            return error("ERRCODE_APPKEY_NULL");
        }
        Device device = byDeviceId.get(f.get("deviceId"));
        if (device == null) {
            device = new Device();
            device.token = StandInServer.newId();
            byDeviceId.put(f.get("deviceId"), device);
            byToken.put(device.token, device);
        }
        device.alias = f.get("alias");
        JSONObject answer = new JSONObject();
        answer.put("deviceToken", device.token);
        return answer;
    }

    private JSONObject alias(Map<String, String> f) {
        Device device = byToken.get(String.valueOf(f.get("deviceToken")));
        if (device == null) {
            return error("ERRCODE_DEVICE_UNKNOWN");
        }
        device.alias = f.get("alias");
        return new JSONObject();
    }

    private JSONObject push(Map<String, String> f) {
        JSONObject message = new JSONObject();
        message.put("id", StandInServer.newId());
        message.put("body", f.get("body"));
        int sent = 0;
        for (Device device : byToken.values()) {
            boolean toAlias = !blank(f.get("alias")) && f.get("alias").equals(device.alias);
            if (toAlias || device.token.equals(f.get("deviceToken"))) {
                device.messages.add(message);
                sent++;
            }
        }
        JSONObject kept = new JSONObject();
        kept.putAll(f);
        kept.put("sent", sent);
        server.keep("push", kept);
        JSONObject answer = new JSONObject();
        answer.put("sent", sent);
        return answer;
    }

    private JSONObject poll(Map<String, String> f) throws InterruptedException {
        Device device = byToken.get(String.valueOf(f.get("deviceToken")));
        if (device == null) {
            return error("ERRCODE_DEVICE_UNKNOWN");
        }
        JSONArray messages = new JSONArray();
        JSONObject first = device.messages.poll(20, TimeUnit.SECONDS);
        if (first != null) {
            messages.add(first);
            device.messages.drainTo(messages);
        }
        JSONObject answer = new JSONObject();
        answer.put("messages", messages);
        return answer;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
