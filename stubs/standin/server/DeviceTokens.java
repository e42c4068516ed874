/*
 * The device-fingerprint (apdid) service of the stand-in server. POST /apdid/report takes the device data
 * as JSON and answers a DeviceDataReportResult: the apdid stays the device's own (the one the client
 * sends, if this server issued it, else the one issued before to the same utdid, else a new one) and
 * each report gets a fresh token. A report without utdid and tid fails with APDID_PARAM_ERROR. Each
 * issue is kept (GET /kept/apdid); POST /apdid/log keeps a log package (GET /kept/apdid-log).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class DeviceTokens {

    private final StandInServer server;

    private DeviceTokens(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        final DeviceTokens d = new DeviceTokens(server);
        server.route("/apdid/report", d::report);
        server.route("/apdid/log", e -> {
            server.keep("apdid-log", StandInServer.read(e.getRequestBody()));
            StandInServer.reply(e, 200, "{\"success\":true}");
        });
    }

    /** The issue of this apdid, null when this server never issued it. */
    public static JSONObject issued(StandInServer server, String apdid) {
        for (Object o : server.kept("apdid")) {
            JSONObject issue = (JSONObject) o;
            if (issue.getString("apdid").equals(apdid)) {
                return issue;
            }
        }
        return null;
    }

    private void report(HttpExchange exchange) throws IOException {
        JSONObject data = JSON.parseObject(StandInServer.read(exchange.getRequestBody()));
        JSONObject answer = new JSONObject();
        String utdid = data == null ? null : data.getString("utdid");
        String tid = data == null ? null : data.getString("tid");
        if (blank(utdid) && blank(tid)) {
            answer.put("success", false);
            answer.put("resultCode", "APDID_PARAM_ERROR");
        } else {
            String apdid;
            synchronized (server) {
                apdid = issued(server, data.getString("apdid")) != null ? data.getString("apdid") : null;
                for (int i = server.kept("apdid").size() - 1; apdid == null && i >= 0; i--) {
                    JSONObject issue = server.kept("apdid").getJSONObject(i);
                    apdid = !blank(utdid) && utdid.equals(issue.getString("utdid")) ? issue.getString("apdid") : null;
                }
                JSONObject issue = new JSONObject();
                issue.put("apdid", apdid == null ? StandInServer.newId() : apdid);
                issue.put("token", StandInServer.newId());
                issue.put("utdid", utdid);
                issue.put("umid", data.getString("umid"));
                server.keep("apdid", issue);
                answer.put("apdid", issue.get("apdid"));
                answer.put("token", issue.get("token"));
            }
            answer.put("success", true);
            answer.put("resultCode", "APDID_SUCCESS");
            answer.put("currentTime", String.valueOf(System.currentTimeMillis()));
            answer.put("appListVer", "");
            answer.put("bugTrackSwitch", "0");
        }
        StandInServer.reply(exchange, 200, answer.toJSONString());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
