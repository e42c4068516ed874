/*
 * The single-sign-on apis of the stand-in server's mtop gateway. An sso token is issued to a nick with
 * issue() (the login answer's ssoToken) and kept (GET /kept/sso-tokens) until invalidSsoToken drops it.
 * getSsoViewInfo answers the nick of a kept token; getSsoProperties the sso settings (https, expiry of
 * 14 days in seconds, the whitelist version and its signatures, none). A blank token fails with
 * FAIL_BIZ_PARAM_ERROR, an unknown one with FAIL_BIZ_SSO_TOKEN_INVALID.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.MtopGateway.Call;
import standin.server.MtopGateway.Failure;

public class SsoApis {

    static final String WHITELIST_VERSION = "20150906";

    static void register(final StandInServer server) {
        MtopGateway g = server.gateway;
        g.api("com.taobao.mtop.login.sso.getSsoViewInfo", false, c -> {
            JSONObject view = new JSONObject();
            view.put("accountName", token(server, c).getString("nick"));
            view.put("logo", "");
            return view;
        });
        g.api("com.taobao.mtop.login.sso.invalidSsoToken", false, c -> {
            server.kept("sso-tokens").remove(token(server, c));
            return null;
        });
        g.api("com.taobao.mtop.login.sso.getSsoProperties", false, c -> {
            JSONObject properties = new JSONObject();
            properties.put("httpsSupport", true);
            properties.put("ssoExpireTime", 14 * 24 * 3600L);
            properties.put("version", WHITELIST_VERSION);
            properties.put("signatures", new JSONArray());
            return properties;
        });
    }

    /** Issues a new sso token to the nick. */
    public static String issue(StandInServer server, String nick) {
        JSONObject token = new JSONObject();
        token.put("token", StandInServer.newId());
        token.put("nick", nick);
        server.keep("sso-tokens", token);
        return token.getString("token");
    }

    private static JSONObject token(StandInServer server, Call c) {
        String ssoToken = c.data.getString("ssoToken");
        if (ssoToken == null || ssoToken.trim().isEmpty()) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "ssoToken为空");
        }
        for (Object o : server.kept("sso-tokens")) {
            if (ssoToken.equals(((JSONObject) o).getString("token"))) {
                return (JSONObject) o;
            }
        }
        throw new Failure("FAIL_BIZ_SSO_TOKEN_INVALID", "ssoToken无效");
    }
}
