/*
 * The pay SDK's cashier on the stand-in server: a billing service. POST /mcashier takes the SDK's request
 * {bizId, action{name}, params, order, session, tid} and answers one frame as FlybirdFrameFactory reads it
 * (tpl/tplid/data, or wnd, plus end_code/memo/result, pkey, tid/client_key, session). /cashier/main opens
 * the cashier page of the order that the app's createOrder kept (its payOrderId is the order string's
 * trade_no) with that order's subject and amount; /cashier/pay checks the pay password (RSA with the key
 * sent as pkey) and then asks billing, which answers unpaid: the page ends with a 4000 dialog. Only a test
 * may put other billing in place. /forward/setting and /setting/channel answer the local settings pages; /setting/save checks the password and
 * keeps the new settings, a new channel order too (GET /kept/msp-settings). POST /mcashier/template answers the template RPC from cashier.json; POST /sdklog.do keeps
 * the pay SDK's log records (GET /kept/msp-log).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CashierRoutes {

    /** Charges an order; true when paid. */
    public interface Billing {
        boolean charge(String tradeNo, String order);
    }

    /** The stand-in never takes money. */
    public static volatile Billing billing = new Billing() {
        @Override
        public boolean charge(String tradeNo, String order) {
            return false;
        }
    };

    private final StandInServer server;
    private final JSONObject cashier;
    /** session -> trade_no of its order */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    private CashierRoutes(StandInServer server) throws IOException {
        this.server = server;
        this.cashier = JSON.parseObject(StandInServer.read(CashierRoutes.class.getResourceAsStream("cashier.json")));
    }

    static void register(StandInServer server) {
        final CashierRoutes c;
        try {
            c = new CashierRoutes(server);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/mcashier", ex -> StandInServer.reply(ex, 200,
                ex.getRequestURI().getPath().endsWith("/template") ? c.templates(body(ex)) : c.frame(body(ex)).toJSONString()));
        server.route("/sdklog.do", ex -> {
            server.keep("msp-log", StandInServer.read(ex.getRequestBody()));
            StandInServer.reply(ex, 200, "{\"success\":true}");
        });
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        return JSON.parseObject(StandInServer.read(ex.getRequestBody()));
    }

    JSONObject frame(JSONObject request) {
        String action = request.getJSONObject("action").getString("name");
        Map<String, String> order = order(request.getString("order"));
        if ("/cashier/main".equals(action)) {
            if (order.get("trade_no") == null || order.get("partner") == null) {
                return msg("订单信息不完整");
            }
            JSONObject kept = kept(order.get("trade_no"));
            if (kept == null) {
                return msg("订单不存在");
            }
            String session = StandInServer.newId();
            sessions.put(session, order.get("trade_no"));
            JSONObject tpl = new JSONObject();
            JSONObject stored = cashier.getJSONObject("templates").getJSONObject("QUICKPAY_cashier_main");
            tpl.put("tplId", "QUICKPAY_cashier_main");
            for (String key : new String[] {"tplVersion", "publishVersion", "time"}) {
                tpl.put(key, stored.get(key));
            }
            JSONObject data = new JSONObject();
            data.put("subject", kept.get("desc"));
            data.put("amount", kept.get("tbprice"));
            data.put("trade_no", order.get("trade_no"));
            JSONObject frame = new JSONObject();
            frame.put("session", session);
            frame.put("tplid", "QUICKPAY_cashier_main");
            frame.put("tpl", tpl.toJSONString());
            frame.put("data", data);
            frame.put("pkey", server.publicKey());
            frame.put("tid", Long.toHexString(Math.abs(session.hashCode()) + 0x100000000L));
            frame.put("client_key", session.substring(0, 10));
            return frame;
        }
        String tradeNo = sessions.get(String.valueOf(request.getString("session")));
        if (tradeNo == null) {
            return msg("收银台会话已失效");
        }
        if ("/forward/setting".equals(action) || "/setting/channel".equals(action)) {
            return page();
        }
        if ("/setting/save".equals(action)) {
            JSONObject params = request.getJSONObject("params");
            String pwd = server.decrypt(String.valueOf(params.getString(params.containsKey("spwd") ? "spwd" : "pwd")));
            if (!cashier.getString("payPassword").equals(pwd)) {
                return dialog("支付密码不正确", null, button("确定", "loc:none"));
            }
            JSONObject settings = cashier.getJSONObject("settings");
            for (String key : params.keySet()) {
                if (settings.containsKey(key)) {
                    settings.put(key, params.get(key));
                }
            }
            if (params.containsKey("channel")) {
                // the new order as the old positions, e.g. "1 0 2"
                JSONArray payments = settings.getJSONArray("payments");
                JSONArray ordered = new JSONArray();
                for (String i : params.getString("channel").trim().split(" ")) {
                    ordered.add(payments.get(Integer.parseInt(i)));
                }
                settings.put("payments", ordered);
            }
            server.keep("msp-settings", JSON.parseObject(settings.toJSONString()));
            return page();
        }
        if ("/cashier/pay".equals(action)) {
            String pwd = server.decrypt(String.valueOf(request.getJSONObject("params").getString("pwd")));
            if (!cashier.getString("payPassword").equals(pwd)) {
                return dialog("支付密码不正确", null, button("重新输入", "loc:back"), button("取消", "loc:exit"));
            }
            if (!billing.charge(tradeNo, request.getString("order"))) {
                return dialog("余额不足，付款未完成", "4000", button("确定", "loc:exit"));
            }
            sessions.remove(request.getString("session"));
            JSONObject frame = new JSONObject();
            JSONObject wnd = new JSONObject();
            wnd.put("type", "toast");
            wnd.put("msg", "付款成功");
            wnd.put("img", "succ");
            wnd.put("time", 500);
            wnd.put("act", JSON.parseObject("{\"name\":\"loc:exit\"}"));
            frame.put("wnd", wnd);
            frame.put("end_code", "9000");
            frame.put("memo", "付款成功");
            frame.put("result", "success=%22true%22%26trade_no=%22" + tradeNo + "%22");
            return frame;
        }
        return msg("不支持的请求");
    }

    /** The local settings page with the customer's pay settings. */
    private JSONObject page() {
        JSONObject page = new JSONObject();
        page.put("data", cashier.getJSONObject("settings"));
        JSONObject frame = new JSONObject();
        frame.put("page", page);
        return frame;
    }

    /** The template RPC: each asked id that the cashier has, with its content. */
    String templates(JSONObject req) {
        JSONArray list = new JSONArray();
        JSONArray models = req.getJSONArray("templateReqModelList");
        for (int i = 0; models != null && i < models.size(); i++) {
            String id = models.getJSONObject(i).getString("tplId");
            JSONObject stored = cashier.getJSONObject("templates").getJSONObject(id);
            if (stored != null) {
                JSONObject tpl = new JSONObject();
                tpl.putAll(stored);
                tpl.put("tplId", id);
                tpl.put("data", stored.getJSONObject("data").toJSONString());
                list.add(tpl.toJSONString());
            }
        }
        JSONObject res = new JSONObject();
        res.put("success", !list.isEmpty());
        res.put("templateJsonList", list);
        return res.toJSONString();
    }

    /** The order kept by createOrder whose payOrderId is the trade_no; null for none. */
    private JSONObject kept(String tradeNo) {
        for (Object o : server.kept("order")) {
            if (tradeNo.equals(((JSONObject) o).getString("payOrderId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static Map<String, String> order(String order) {
        Map<String, String> map = new ConcurrentHashMap<String, String>();
        for (String pair : String.valueOf(order).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        return map;
    }

    private static JSONObject msg(String msg) {
        JSONObject frame = new JSONObject();
        frame.put("msg", msg);
        return frame;
    }

    private static JSONObject button(String text, String action) {
        JSONObject button = new JSONObject();
        button.put("txt", text);
        button.put("act", JSON.parseObject("{\"name\":\"" + action + "\"}"));
        return button;
    }

    private static JSONObject dialog(String msg, String endCode, JSONObject... buttons) {
        JSONObject wnd = new JSONObject();
        wnd.put("type", "dlg");
        wnd.put("msg", msg);
        JSONArray btns = new JSONArray();
        for (JSONObject b : buttons) {
            btns.add(b);
        }
        wnd.put("btns", btns);
        JSONObject frame = new JSONObject();
        frame.put("wnd", wnd);
        if (endCode != null) {
            frame.put("end_code", endCode);
            frame.put("memo", msg);
            frame.put("result", "");
        }
        return frame;
    }
}
