/*
 * Public-field login result holding session tokens, cookies, user identity, timing values and
 * extra attributes.
 */
package dorsarix.palm.android.model;

import java.util.Map;

public class LoginDataModel {
	public String autoLoginToken = null;
	public String[] cookies = null;
	public String ecode = null;
	/**
	 * Both default to 0 until filled in.
	 */
	public long expires = 0;
	public long logintime = 0;
	public String nick = null;
	public String sid = null;
	public String userId = null;
	public Map<String, Object> extendAttribute;
	/**
	 * 用户头像
	 */
	public String headPicLink;
	/**
	 * 免登SSOToken
	 */
	public String ssoToken;
	
}
