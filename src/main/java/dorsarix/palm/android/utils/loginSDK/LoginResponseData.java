/*
 * Plain holder that fastjson fills from the login payload in LoginCaller. Public fields are
 * matched by name, and the no-arg constructor lets it be instantiated reflectively.
 */
package dorsarix.palm.android.utils.loginSDK;

public class LoginResponseData {
	public String nick;
	public String userId;
	public String sid;
	public String ecode;
	public String[] cookies;
	public String havanaSsoToken;
	public String headPicLink;
	public long loginTime;
	public String autoLoginToken;
	
	public long expires;
	public long havanaId;
	public String ssoToken;
	public LoginResponseData() {
		
	}
}
