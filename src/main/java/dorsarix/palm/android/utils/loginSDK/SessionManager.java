package dorsarix.palm.android.utils.loginSDK;

import dorsarix.palm.android.model.Cookie;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.CookieUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**  
 * @Description: 登录SDK的会话：存于私有SharedPreferences（值经xor编码），登录cookie注入到各SSO域
 *
 */
public class SessionManager implements ISession {
	public static final String CLEAR_SESSION_ACTION = "dorsarix.palm.android.CLEAR_SESSION";
	private static final String SESSION_FILE = "LOGIN_SDK_SESSION";
	private static final String[] SSO_DOMAINS = {".taobao.com", ".tmall.com", ".alipay.com"};
	private static SessionManager instance;

	private final Context context;
	private final SharedPreferences prefs;

	private SessionManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.prefs = this.context.getSharedPreferences(SESSION_FILE, Context.MODE_PRIVATE);
	}

	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}

	/**
	 * 登录cookie需要写入的域
	 */
	public String[] getSsoDomainList() {
		return SSO_DOMAINS.clone();
	}

	private String get(String key) {
		return CommonUtils.xorHexDecode(prefs.getString(key, null));
	}

	private void put(String key, String value) {
		prefs.edit().putString(key, value == null ? null : CommonUtils.xorHexEncode(value)).commit();
	}

	/** Keeps the value replaced under oldKey, so getOldNick/getOldSid give the one before. */
	private void replace(String key, String oldKey, String value) {
		put(oldKey, get(key));
		put(key, value);
	}

	public String getEcode() { return get("ecode"); }
	public String getOldNick() { return get("oldNick"); }
	public String getHeadPicLink() { return get("headPicLink"); }
	public String getLoginTime() { return get("loginTime"); }
	public String getLoginToken() { return get("loginToken"); }
	public String getNick() { return get("nick"); }
	public String getSid() { return get("sid"); }
	public String getOldSid() { return get("oldSid"); }
	public String getSsoToken() { return get("ssoToken"); }
	public String getUserId() { return get("userId"); }
	public String getUserName() { return get("userName"); }
	public String getLastEvent() { return get("lastEvent"); }
	public void setEcode(String ecode) { put("ecode", ecode); }
	public void setHeadPicLink(String headPicLink) { put("headPicLink", headPicLink); }
	public void setLoginTime(String loginTime) { put("loginTime", loginTime); }
	public void setLoginToken(String loginToken) { put("loginToken", loginToken); }
	public void setNick(String nick) { replace("nick", "oldNick", nick); }
	public void setSid(String sid) { replace("sid", "oldSid", sid); }
	public void setSsoToken(String ssoToken) { put("ssoToken", ssoToken); }
	public void setUserId(String userId) { put("userId", userId); }
	public void setUserName(String userName) { put("userName", userName); }
	public void setLastEvent(String lastEvent) { put("lastEvent", lastEvent); }

	public void setCommentTokenUsed(boolean ifused) {
		prefs.edit().putBoolean("commentTokenUsed", ifused).commit();
	}

	public boolean isCommentTokenUsed() {
		return prefs.getBoolean("commentTokenUsed", false);
	}

	public long getSessionExpiredTime() {
		return prefs.getLong("sessionExpiredTime", 0);
	}

	public void setSessionExpiredTime(long time) {
		prefs.edit().putLong("sessionExpiredTime", time).commit();
	}

	/**
	 * 有sid且未过期
	 */
	public boolean checkSessionValid() {
		return !TextUtils.isEmpty(getSid()) && System.currentTimeMillis() < getSessionExpiredTime();
	}

	public void clearSessionInfo() {
		prefs.edit().clear().commit();
		clearSessionOnlyCookie();
	}

	public void clearSessionOnlyCookie() {
		CookieManager.getInstance().removeAllCookie();
	}

	public void clearAutoLoginInfo() {
		prefs.edit().remove("loginToken").commit();
	}

	/**
	 * 每条cookie写入每个域；cookie不能解析时跳过，域为空时写到cookie自己的域
	 */
	public void injectCookie(String[] cookies, String[] domains) {
		if (cookies == null) {
			return;
		}
		for (String cookieStr : cookies) {
			Cookie cookie = cookieStr == null ? null : CookieUtils.parseCookie(cookieStr);
			if (cookie == null) {
				continue;
			}
			String[] targets = domains == null || domains.length == 0 ? new String[] {cookie.domain} : domains;
			for (String domain : targets) {
				if (TextUtils.isEmpty(domain)) {
					continue;
				}
				cookie.domain = domain;
				CookieUtils.adjustExpiresTime(cookie);
				CookieManager.getInstance().setCookie(CookieUtils.getHttpDomin(cookie), cookie.toString());
			}
		}
	}

	public boolean sendClearSessionBroadcast() {
		return LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CLEAR_SESSION_ACTION));
	}
}
