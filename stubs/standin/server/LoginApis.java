/*
 * The login SDK's services on the stand-in server (a plain sign-in service): the login gateway at
 * /mgw.htm (form fields operationType and requestData, a JSON array of the arguments; answer
 * {"resultStatus":1000,"result":..}) and the SDK's mtop apis (registration, SMS, bind, account pages).
 * Accounts are the seeded customer's login and the accounts registered here. A wrong password counts
 * against the account; from the third one on the login asks for an image check code. SMS and image codes
 * that a person would read on the phone or the screen are kept under /kept/sms and /kept/checkcode, the device
 * fields and risk data of each login under /kept/login, the risk data of each bind under /kept/bind.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.server.MtopGateway.Call;

class LoginApis implements HttpHandler {

    private static final String REG = "com.taobao.mtop.mRegisterService.";
    private static final String CN_MOBILE = "^(86){0,1}1\\d{10}$";
    static final int CHECKCODE_AFTER_FAILS = 3;

    private final StandInServer server;
    private final Random random = new Random();
    /** Accounts registered here: login id -> {password, userId, nick}. */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, Integer> fails = new ConcurrentHashMap<String, Integer>();
    /** Image check codes: id -> code. */
    private final Map<String, String> checkCodes = new ConcurrentHashMap<String, String>();
    /** Registrations in progress: token -> {mobile, sms, smsChecked}. */
    private final Map<String, JSONObject> registrations = new ConcurrentHashMap<String, JSONObject>();
    /** External accounts bound to a login: accountId -> {loginId, bindedToken}. */
    private final Map<String, JSONObject> binds = new ConcurrentHashMap<String, JSONObject>();

    private LoginApis(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        LoginApis a = new LoginApis(server);
        server.route("/mgw.htm", a);
        server.route("/aliuser/checkcode.png", a::checkCodeImage);
        server.route("/aliuser/page/", exchange -> StandInServer.reply(exchange, 200,
                "<html><body>" + exchange.getRequestURI().getPath() + "</body></html>"));
        MtopGateway g = server.gateway;
        g.api(REG + "sendSMS", false, a::sendSms);
        g.api(REG + "checkSMS", false, a::checkSms);
        g.api(REG + "register", false, a::registerAccount);
        g.api(REG + "getRegisterH5Url", false, c -> a.action("SUCCESS", null, server.url() + "/aliuser/page/register"));
        g.api(REG + "validateEmail", false, a::validateEmail);
        g.api("com.taobao.mtop.mloginService.bindAndLogin", false, a::bindAndLogin);
        g.api("com.taobao.mtop.mloginService.tryBindLogin", false, a::tryBindLogin);
        g.api("mtop.taobao.havanabiz.getAccountCenterUrl", false,
                c -> a.with(a.action("SUCCESS", null, null), "h5Url", server.url() + "/aliuser/page/" + c.data.getString("scene")));
        g.api("mtop.taobao.havanabiz.foundPassword", false,
                c -> a.with(a.action("SUCCESS", null, null), "passwordFindUrl", server.url() + "/aliuser/page/foundpassword"));
    }

    // ---- the login gateway ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.params(StandInServer.read(exchange.getRequestBody()));
        String op = String.valueOf(form.get("operationType"));
        JSONArray args = JSON.parseArray(form.get("requestData") == null ? "[]" : form.get("requestData"));
        JSONObject req = args.isEmpty() || !(args.get(0) instanceof Map) ? new JSONObject() : args.getJSONObject(0);
        JSONObject answer = new JSONObject();
        Object result;
        synchronized (server) {
            switch (op) {
                case "ali.user.gw.getRsaKey":
                    result = server.publicKey();
                    break;
                case "ali.user.gw.unifyLogin":
                    result = unifyLogin(req);
                    break;
                case "ali.user.gw.countrycode.list":
                    result = countryCodes();
                    break;
                case "ali.user.gw.register.checkCode":
                    result = status(200, null, newRegistration());
                    break;
                case "ali.user.gw.register.mobilePreVerify.v2":
                    result = preVerify(req);
                    break;
                default:
                    answer.put("resultStatus", 3000);
                    answer.put("memo", "unknown operationType " + op);
                    StandInServer.reply(exchange, 200, answer.toJSONString());
                    return;
            }
        }
        answer.put("resultStatus", 1000);
        answer.put("result", result);
        StandInServer.reply(exchange, 200, answer.toJSONString());
    }

    /** The account of a login id, seeded or registered; null for none. */
    private JSONObject account(String loginId) {
        JSONObject login = server.customer.getJSONObject("login");
        if (login.getString("loginName").equals(loginId)) {
            return login;
        }
        return loginId == null ? null : accounts.get(loginId);
    }

    private Object unifyLogin(JSONObject req) {
        String loginId = req.getString("loginId");
        JSONObject device = new JSONObject();
        for (String key : new String[]{"loginId", "apdid", "umidToken", "utdid", "deviceId", "ttid", "IMEI", "systemType",
                "alipayEnvJson", "taobaoEnvJson"}) {
            device.put(key, req.get(key));
        }
        server.keep("login", device);
        JSONObject account = account(loginId);
        if (account == null) {
            return login("TOAST", 5019, "该账户名不存在", null, null);
        }
        int failed = fails.containsKey(loginId) ? fails.get(loginId) : 0;
        if (failed >= CHECKCODE_AFTER_FAILS) {
            String expected = req.getString("checkCodeId") == null ? null : checkCodes.remove(req.getString("checkCodeId"));
            if (expected == null || !expected.equalsIgnoreCase(String.valueOf(req.getString("checkCode")))) {
                return checkCodeAnswer(expected == null ? "请输入验证码" : "验证码错误，请重新输入");
            }
        }
        String password = server.decrypt(String.valueOf(req.getString("loginPwd")));
        if (password == null || !password.equals(account.getString("password"))) {
            fails.put(loginId, failed + 1);
            if (failed + 1 >= CHECKCODE_AFTER_FAILS) {
                return checkCodeAnswer("您输入的密码和账户名不匹配，请输入验证码后重试");
            }
            return login("TOAST", 5016, "您输入的密码和账户名不匹配，请重新输入", "pwdError", null);
        }
        fails.remove(loginId);
        JSONObject session = server.openSession(account);
        JSONObject value = new JSONObject();
        value.put("data", session.toJSONString());
        value.put("taobaoNick", session.getString("nick"));
        value.put("ssoToken", SsoApis.issue(server, session.getString("nick")));
        JSONObject deviceToken = new JSONObject();
        deviceToken.put("key", "dt_" + session.getString("userId"));
        deviceToken.put("salt", StandInServer.newId());
        value.put("deviceToken", deviceToken);
        return login("SUCCESS", 200, "登录成功", null, value);
    }

    private JSONObject checkCodeAnswer(String message) {
        String id = StandInServer.newId();
        String code = String.valueOf(1000 + random.nextInt(9000));
        checkCodes.put(id, code);
        JSONObject kept = new JSONObject();
        kept.put("checkCodeId", id);
        kept.put("code", code);
        server.keep("checkcode", kept);
        JSONObject value = new JSONObject();
        value.put("checkCodeId", id);
        value.put("checkCodeUrl", server.url() + "/aliuser/checkcode.png?id=" + id);
        return login("CHECKCODE", 5007, message, null, value);
    }

    private JSONObject login(String actionType, int code, String message, String codeGroup, JSONObject value) {
        JSONObject answer = action(actionType, message, value);
        answer.put("code", code);
        answer.put("codeGroup", codeGroup);
        return answer;
    }

    /** The image of a check code: the code drawn on a light background. */
    private void checkCodeImage(HttpExchange exchange) throws IOException {
        String id = StandInServer.params(exchange.getRequestURI().getRawQuery()).get("id");
        String code = id == null ? null : checkCodes.get(id);
        // The code is drawn as plain, undistorted text on a flat background, and it is also kept
        // under /kept/checkcode. A real image check code is made hard for a program to read, while
        // this one is meant to be read by the tests.
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xf0f0f0));
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        try {
            g.drawString(code == null ? "----" : code, 30, 26);
        } catch (RuntimeException | Error e) {
            // no font on this machine: the plain image still loads
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(code == null ? 404 : 200, bytes.size());
        OutputStream out = exchange.getResponseBody();
        out.write(bytes.toByteArray());
        out.close();
    }

    // ---- registration ----

    private String newRegistration() {
        String token = StandInServer.newId();
        registrations.put(token, new JSONObject());
        return token;
    }

    private JSONObject status(int status, String memo, String token) {
        JSONObject res = new JSONObject();
        res.put("resultStatus", status);
        res.put("memo", memo);
        res.put("token", token);
        return res;
    }

    /**
     * Only mainland China is offered, with the pattern of its mobile numbers; a real country-code
     * service lists many regions, so a client here can only pick this one, and a number that does
     * not match CN_MOBILE is turned away in preVerify.
     */
    private Object countryCodes() {
        JSONObject cn = new JSONObject();
        cn.put("name", "中国大陆");
        cn.put("domain", "CN");
        cn.put("code", "86");
        cn.put("checkPattern", CN_MOBILE);
        JSONObject group = new JSONObject();
        group.put("index", "#");
        group.put("countryCodeList", list(cn));
        JSONObject res = status(200, null, newRegistration());
        res.put("countryCodeResList", list(group));
        return res;
    }

    private Object preVerify(JSONObject req) {
        String token = req.getString("token");
        JSONObject registration = token == null ? null : registrations.get(token);
        String mobile = req.getString("mobileNo");
        if (registration == null) {
            return status(3004, "注册已过期，请重新开始", token);
        }
        if (mobile == null || !mobile.matches(CN_MOBILE)) {
            return status(3002, "手机号码格式不正确", token);
        }
        if (account(mobile) != null) {
            return status(3001, "该手机号已注册，请直接登录", token);
        }
        registration.put("mobile", mobile);
        return status(200, null, token);
    }

    private JSONObject registration(Call c) {
        String token = c.data.getString("sessionId");
        return token == null ? null : registrations.get(token);
    }

    private Object sendSms(Call c) {
        JSONObject registration = registration(c);
        String mobile = c.data.getJSONObject("info") == null ? null : c.data.getJSONObject("info").getString("mobileNum");
        if (registration == null || mobile == null || !mobile.equals(registration.getString("mobile"))) {
            return action("TOAST", "请先验证手机号码", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        registration.put("sms", code);
        JSONObject sms = new JSONObject();
        sms.put("mobile", mobile);
        sms.put("code", code);
        server.keep("sms", sms);
        return action("SUCCESS", "验证码已发送", null);
    }

    private Object checkSms(Call c) {
        JSONObject registration = registration(c);
        String code = c.data.getJSONObject("info") == null ? null : c.data.getJSONObject("info").getString("checkcode");
        if (registration == null || registration.getString("sms") == null || !registration.getString("sms").equals(code)) {
            return action("TOAST", "校验码错误，请重新输入", null);
        }
        registration.put("smsChecked", true);
        JSONObject value = new JSONObject();
        value.put("sessionId", c.data.getString("sessionId"));
        value.put("loginId", registration.getString("mobile"));
        return action("SUCCESS", null, value);
    }

    /** Sets the password and keeps the account; the SDK reads the "H5" action as done. */
    private Object registerAccount(Call c) {
        JSONObject registration = registration(c);
        if (registration == null || !Boolean.TRUE.equals(registration.getBoolean("smsChecked"))) {
            return action("TOAST", "请先完成短信验证", null);
        }
        String password = server.decrypt(String.valueOf(c.data.getJSONObject("info").getString("password")));
        if (password == null || password.length() < 6) {
            return action("TOAST", "密码至少6位", null);
        }
        String mobile = registration.getString("mobile");
        JSONObject account = new JSONObject();
        account.put("password", password);
        account.put("userId", String.valueOf(2088200000000000L + accounts.size() + 1));
        account.put("nick", mobile);
        account.put("cookies", list("_nk_=" + mobile + "; Domain=.taobao.com; Path=/"));
        accounts.put(mobile, account);
        registrations.remove(c.data.getString("sessionId"));
        JSONObject value = new JSONObject();
        value.put("loginId", mobile);
        value.put("activeUrl", "");
        return action("H5", "注册成功", value);
    }

    /** An e-mail activation link (its loginId) of an account that exists is done already: ALERT to log in. */
    private Object validateEmail(Call c) {
        String url = c.data.getJSONObject("info") == null ? null : c.data.getJSONObject("info").getString("url");
        Matcher link = Pattern.compile("[?&]loginId=([^&#]*)").matcher(String.valueOf(url));
        String loginId = link.find() ? link.group(1) : null;
        if (account(loginId) == null) {
            return action("FAIL", "激活链接已失效", null);
        }
        JSONObject value = new JSONObject();
        value.put("loginId", loginId);
        return action("ALERT", "该账户已激活，请直接登录", value);
    }

    // ---- bind an external account to a login ----

    private Object bindAndLogin(Call c) {
        JSONObject info = c.data.getJSONObject("loginInfo");
        String loginId = info == null ? null : info.getString("loginId");
        if (info != null) {
            JSONObject kept = new JSONObject();
            kept.put("loginId", loginId);
            kept.put("alipayEnvJson", info.getString("alipayEnvJson"));
            kept.put("taobaoEnvJson", info.getString("taobaoEnvJson"));
            server.keep("bind", kept);
        }
        JSONObject account = account(loginId);
        String password = info == null ? null : server.decrypt(String.valueOf(info.getString("password")));
        if (account == null || password == null || !password.equals(account.getString("password"))) {
            return login("TOAST", 5016, "您输入的密码和账户名不匹配，请重新输入", "pwdError", null);
        }
        String bindedToken = StandInServer.newId();
        JSONObject bind = new JSONObject();
        bind.put("loginId", loginId);
        bind.put("bindedToken", bindedToken);
        binds.put(String.valueOf(info.getString("externalAccount")), bind);
        JSONObject data = server.openSession(account);
        data.put("bindedToken", bindedToken);
        JSONObject value = new JSONObject();
        value.put("data", data.toJSONString());
        value.put("taobaoNick", data.getString("nick"));
        return login("SUCCESS", 200, "绑定成功", null, value);
    }

    /** Logs the external account in when it is bound and the client holds the bind's token. */
    private Object tryBindLogin(Call c) {
        JSONObject info = c.data.getJSONObject("loginInfo");
        String accountId = info == null ? null : info.getString("externalAccount");
        JSONObject bind = accountId == null ? null : binds.get(accountId);
        if (bind == null) {
            return login("FAIL", 13034, "该账号未绑定", null, null);
        }
        if (!bind.getString("bindedToken").equals(info.getString("bindedToken"))) {
            JSONObject value = new JSONObject();
            value.put("taobaoNick", bind.getString("loginId"));
            return login("FAIL", 13033, "该账号已绑定，请重新登录", null, value);
        }
        JSONObject session = server.openSession(account(bind.getString("loginId")));
        JSONObject value = new JSONObject();
        value.put("data", session.toJSONString());
        value.put("taobaoNick", session.getString("nick"));
        return login("SUCCESS", 200, "登录成功", null, value);
    }

    // ---- helpers ----

    private JSONObject action(String actionType, String message, Object returnValue) {
        JSONObject answer = new JSONObject();
        answer.put("actionType", actionType);
        answer.put("message", message);
        answer.put("returnValue", returnValue);
        return answer;
    }

    private JSONArray list(Object item) {
        JSONArray array = new JSONArray();
        array.add(item);
        return array;
    }

    private JSONObject with(JSONObject o, String key, Object value) {
        o.put(key, value);
        return o;
    }
}
