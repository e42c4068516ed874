package dorsarix.palm.android.utils.loginSDK;

import com.ali.user.mobile.ui.custom.config.LoginUIConfig;

/**  
 * @Description: 登录界面定制：使用本应用的登录页
 *
 */
public class TaobaoUIConfig extends LoginUIConfig {

	public TaobaoUIConfig() {
		setCustomFragment(TaobaoLoginFragment.class);
	}
}
