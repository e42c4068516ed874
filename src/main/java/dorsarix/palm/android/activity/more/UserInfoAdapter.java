/*
 * Rows of the logged-in user: nick, user id and the current number, from the stored session.
 */
package dorsarix.palm.android.activity.more;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserSessionInfo;
import dorsarix.palm.android.utils.SessionManager;

import android.content.Context;

public class UserInfoAdapter extends InfoRowAdapter {

	public UserInfoAdapter(Context context) {
		super(context);
		UserSessionInfo session = SessionManager.getUserSessionInfo(context);
		if (session != null) {
			addRow("昵称", session.getNick());
			addRow("用户ID", session.getUserID());
		}
		addRow("当前号码", DorsaRixApplication.mPhoneNum == 0 ? null : Long.toString(DorsaRixApplication.mPhoneNum));
	}
}
