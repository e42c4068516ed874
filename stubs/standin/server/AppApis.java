/*
 * The app's own gateway apis on the stand-in server, one line each in register(), each answered from the
 * customer's state (customer.json) and the request. The customer's numbers are the seeded login's; another
 * account (one registered through the login SDK) has none. A number that is not the session's customer's
 * fails with FAIL_BIZ_NUMBER_NOT_EXIST; the business results the screens test (isSuccess, isALiNum) come in data.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.MtopGateway.Call;
import standin.server.MtopGateway.Failure;

class AppApis {

    private static final String APP = "mtop.dorsarix.appService.";

    private final StandInServer server;
    private final JSONObject customer;
    /** Device global id (utdid) -> the device id issued for it. */
    private final Map<String, String> deviceIds = new ConcurrentHashMap<String, String>();
    /** getAppToken's token -> the login name it was given for; one login each. */
    private final Map<String, String> appTokens = new ConcurrentHashMap<String, String>();

    private AppApis(StandInServer server) {
        this.server = server;
        this.customer = server.customer;
    }

    static void register(StandInServer server) {
        final AppApis a = new AppApis(server);
        MtopGateway g = server.gateway;
        g.api("com.taobao.client.sys.getAppToken", false, a::appToken);
        g.api("com.taobao.client.sys.login", false, a::login);
        g.api("com.taobao.client.sys.checkcode", false, c -> a.with(new JSONObject(), "checkCodeId", StandInServer.newId()));
        g.api("com.taobao.mtop.login.autoLogin", false, a::autoLogin);
        g.api("com.taobao.mtop.login.logout", true, a::logout);
        g.api("com.taobao.client.user.feedback", true, a::feedback);
        g.api(APP + "getHomePage", true, a::homePage);
        g.api(APP + "getProductGears", true, c -> a.with(new JSONObject(), "prodGearList", a.customer.get("productGears")));
        g.api(APP + "getCostDetail", true, c -> a.with(new JSONObject(), "balanceDetail", a.number(c).get("costDetail")));
        g.api(APP + "getBalanceDetail", true, c -> a.number(c).getJSONObject("balanceDetail"));
        g.api(APP + "getCustomerMainPhoneNumber", true, c -> a.ok(a.with(new JSONObject(), "numList", a.numbers(a.mainNumbers(c)))));
        g.api(APP + "getCustomerVicePhoneNumber", true, c -> a.ok(a.with(new JSONObject(), "numList", a.numbers(a.number(c).getJSONArray("viceNumbers")))));
        g.api(APP + "getUserCSDOffer", true, c -> a.ok(a.copy(a.number(c).getJSONObject("switches"), "number", a.number(c).get("number"))));
        g.api(APP + "getUserIRAndIDDOffer", true, c -> a.ok(a.copy(a.number(c).getJSONObject("switches"), "number", a.number(c).get("number"))));
        g.api(APP + "orderVasOffer", true, a::orderVasOffer);
        g.api(APP + "activeUser", true, a::activeUser);
        g.api(APP + "verifyALiNum", false, a::verifyAliNum);
        g.api(APP + "getAppVersion", false, a::appVersion);
        g.api("mtop.dorsarix.secret.config.get", false, a::secretConfig);
        g.api("mtop.sys.newDeviceId", false, a::newDeviceId);
        g.api("mtop.chongzhimobile.queryEcard", true, a::queryEcard);
        g.api("mtop.chongzhimobile.createOrder", true, a::createOrder);
        g.api("mtop.wtt.cif.offline.checkAgent", true, c -> a.with(new JSONObject(), "model", Boolean.TRUE.equals(a.customer.get("agent"))));
    }

    private Object appToken(Call c) {
        String key = c.data.getString("key");
        if (key == null || key.trim().isEmpty()) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "用户名为空");
        }
        String token = StandInServer.newId();
        appTokens.put(token, key);
        return with(with(new JSONObject(), "pubKey", server.publicKey()), "token", token);
    }

    /** Checks the token, the login name and the RSA-encrypted password, then opens a session. */
    private Object login(Call c) {
        String username = c.data.getString("username");
        String tokenUser = appTokens.remove(String.valueOf(c.data.getString("token")));
        JSONObject login = customer.getJSONObject("login");
        if (tokenUser == null || !tokenUser.equals(username)) {
            throw new Failure("FAIL_BIZ_TOKEN_INVALID", "登录令牌无效，请重新登录");
        }
        if (!login.getString("loginName").equals(username)) {
            throw new Failure("FAIL_BIZ_USER_NOT_EXIST", "用户不存在");
        }
        String password = c.data.getString("password");
        if (password == null || !login.getString("password").equals(server.decrypt(password))) {
            throw new Failure("FAIL_BIZ_PASSWORD_ERROR", "用户名或密码错误");
        }
        return server.openSession(login);
    }

    private Object autoLogin(Call c) {
        JSONObject account = server.autoLoginAccount(c.data.getString("autoLoginToken"));
        if (account == null || !account.getString("userId").equals(c.data.getString("userId"))) {
            throw new Failure("FAIL_BIZ_AUTOLOGIN_TOKEN_INVALID", "登录已过期，请重新登录");
        }
        return with(new JSONObject(), "model", server.openSession(account));
    }

    private Object logout(Call c) {
        server.closeSession(c.session.getString("sid"));
        return null;
    }

    private Object feedback(Call c) {
        String content = c.data.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "反馈内容为空");
        }
        server.keep("feedback", copy(c.data, "userId", c.session.getString("userId")));
        return null;
    }

    /** An unactive number answers isSuccess false with its hint; its user info still comes. */
    private Object homePage(Call c) {
        JSONObject number = number(c);
        JSONObject answer = copy(number.getJSONObject("homePage"), "isSuccess", String.valueOf("normal".equals(number.getString("state"))
                || "arrearsDown".equals(number.getString("state"))));
        return with(answer, "message", number.getString("userHint"));
    }

    /** Sets the one switch given ("0" on, "1" off) on the number; IR and IDD need the number's right. */
    private Object orderVasOffer(Call c) {
        JSONObject switches = number(c).getJSONObject("switches");
        String[][] fields = {{"callSwitch", "call"}, {"sMSSwitch", "sms"}, {"dataSwitch", "data"}, {"iDDSwitch", "iDD"}, {"iRSwitch", "iR"}};
        for (String[] field : fields) {
            String value = c.data.getString(field[0]);
            if (value == null) {
                continue;
            }
            if (!switches.containsKey(field[1]) || !("0".equals(value) || "1".equals(value))) {
                return result(false, "该号码不能办理此业务");
            }
            if (field[1].startsWith("i") && !"true".equals(switches.getString("isRight"))) {
                return result(false, switches.getString("rightMessage"));
            }
            switches.put(field[1], value);
            return result(true, "办理成功");
        }
        return result(false, "没有要办理的业务");
    }

    private Object activeUser(Call c) {
        JSONObject number = find(mainNumbers(c), c.data.getString("num"));
        if (number == null) {
            throw new Failure("FAIL_BIZ_NUMBER_NOT_EXIST", "号码不存在");
        }
        if (!"unactive".equals(number.getString("state"))) {
            return result(false, "号码无需激活");
        }
        number.put("state", "normal");
        number.put("userHint", "");
        return result(true, "激活成功");
    }

    /** isALiNum "1" for the customer's numbers and the other numbers of the network, "0" else. */
    private Object verifyAliNum(Call c) {
        String aliNum = c.data.getString("aliNum");
        JSONObject number = find(customer.getJSONArray("mainNumbers"), aliNum);
        boolean ali = aliNumber(aliNum);
        JSONObject result = with(new JSONObject(), "isALiNum", ali ? "1" : "0");
        result.put("state", number != null ? number.getString("state") : ali ? "normal" : null);
        result.put("userHint", ali ? "" : "非阿里通信号码");
        return with(ok(with(new JSONObject(), "number", aliNum)), "result", result);
    }

    private Object appVersion(Call c) {
        JSONObject version = customer.getJSONObject("appVersion").getJSONObject(String.valueOf(c.data.getString("appType")));
        if (version == null) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "未知的应用类型");
        }
        return version;
    }

    private Object secretConfig(Call c) {
        JSONObject answer = new JSONObject();
        for (String key : String.valueOf(c.data.getString("keys")).split(",")) {
            answer.put(key.trim(), customer.getJSONObject("secretConfig").get(key.trim()));
        }
        return answer;
    }

    /** One device id per device global id, the same on each call. */
    private Object newDeviceId(Call c) {
        String global = c.data.getString("device_global_id");
        if (global == null || global.trim().isEmpty()) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "设备标识为空");
        }
        return with(new JSONObject(), "device_id", deviceIds.computeIfAbsent(global, k -> StandInServer.newId()));
    }

    /** ecardNum "number,facePrice;...": the card of each pair whose number is an ali number, in order. */
    private Object queryEcard(Call c) {
        JSONArray list = new JSONArray();
        for (String pair : String.valueOf(c.data.getString("ecardNum")).split(";")) {
            String[] parts = pair.split(",");
            JSONObject card = parts.length == 2 && aliNumber(parts[0].trim()) ? customer.getJSONObject("ecards").getJSONObject(parts[1].trim()) : null;
            if (card != null) {
                list.add(copy(copy(card, "mobile", parts[0].trim()), "facePrice", parts[1].trim()));
            }
        }
        return with(with(new JSONObject(), "result", list.size()), "ecardList", list);
    }

    /** An unpaid order for the card of the face price, kept as "order"; its item id must match. */
    private Object createOrder(Call c) {
        String account = c.data.getString("account");
        String facePrice = c.data.getString("facePrice");
        JSONObject card = facePrice == null ? null : customer.getJSONObject("ecards").getJSONObject(facePrice);
        if (account == null || !aliNumber(account) || !"mobile".equals(c.data.getString("type"))) {
            throw new Failure("FAIL_BIZ_ACCOUNT_ERROR", "该号码不能充值");
        }
        if (card == null || !card.getString("itemId").equals(c.data.getString("itemId"))) {
            throw new Failure("FAIL_BIZ_ITEM_ERROR", "充值商品不存在");
        }
        JSONObject order = new JSONObject();
        order.put("result", 1);
        order.put("account", account);
        order.put("facePrice", facePrice);
        order.put("itemId", card.getString("itemId"));
        order.put("tbprice", card.getString("promotionPrice"));
        order.put("orderId", StandInServer.newId());
        order.put("payOrderId", StandInServer.newId());
        order.put("desc", "手机充值" + facePrice + "元");
        server.keep("order", copy(order, "status", "unpaid"));
        JSONArray orders = new JSONArray();
        orders.add(order);
        return with(new JSONObject(), "orderList", orders);
    }

    private boolean aliNumber(String number) {
        boolean ali = find(customer.getJSONArray("mainNumbers"), number) != null;
        for (Object other : customer.getJSONArray("otherAliNumbers")) {
            ali |= String.valueOf(other).equals(number);
        }
        return ali;
    }

    /** The main numbers of the session's account: the customer's for the seeded login, none for another. */
    private JSONArray mainNumbers(Call c) {
        return customer.getJSONObject("login").getString("userId").equals(c.session.getString("userId"))
                ? customer.getJSONArray("mainNumbers") : new JSONArray();
    }

    /** The session's customer's number (main or vice) that the request's number field names. */
    private JSONObject number(Call c) {
        JSONObject number = find(mainNumbers(c), c.data.getString("number"));
        if (number == null) {
            throw new Failure("FAIL_BIZ_NUMBER_NOT_EXIST", "号码不存在");
        }
        return number;
    }

    private JSONObject find(JSONArray mainNumbers, String number) {
        for (Object main : mainNumbers) {
            JSONObject m = (JSONObject) main;
            if (m.getString("number").equals(number)) {
                return m;
            }
            for (Object vice : m.getJSONArray("viceNumbers")) {
                if (((JSONObject) vice).getString("number").equals(number)) {
                    return (JSONObject) vice;
                }
            }
        }
        return null;
    }

    /** The numbers without their details. */
    private JSONArray numbers(JSONArray numbers) {
        JSONArray list = new JSONArray();
        for (Object number : numbers) {
            JSONObject entry = copy((JSONObject) number, "number", ((JSONObject) number).get("number"));
            for (String detail : new String[] {"homePage", "costDetail", "balanceDetail", "switches", "viceNumbers"}) {
                entry.remove(detail);
            }
            list.add(entry);
        }
        return list;
    }

    private JSONObject result(boolean success, String message) {
        return with(with(new JSONObject(), "isSuccess", String.valueOf(success)), "message", message);
    }

    private JSONObject ok(JSONObject data) {
        return with(with(data, "isSuccess", "true"), "message", "");
    }

    private JSONObject copy(JSONObject from, String key, Object value) {
        JSONObject copy = new JSONObject();
        if (from != null) {
            copy.putAll(from);
        }
        return with(copy, key, value);
    }

    private JSONObject with(JSONObject object, String key, Object value) {
        object.put(key, value);
        return object;
    }
}
