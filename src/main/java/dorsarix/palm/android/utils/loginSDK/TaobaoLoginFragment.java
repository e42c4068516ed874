package dorsarix.palm.android.utils.loginSDK;

import com.ali.user.mobile.ui.custom.fragment.LoginFragment;

/**  
 * @Description: 本应用的登录页，沿用SDK登录页的布局与流程
 *
 */
public class TaobaoLoginFragment extends LoginFragment {

	@Override
	protected void initPageViews() {
	}

	@Override
	protected void onPage(String bizid, String action, String previousPageAction) {
	}
}
