/*
 * Rows of the current number: the number, its home province and city and its state, from the home
 * page last loaded.
 */
package dorsarix.palm.android.activity.more;

import dorsarix.palm.android.activity.mainfragments.IndexFragment;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.HomePageUserInfo;

import android.content.Context;

public class NumberInfoAdapter extends InfoRowAdapter {

	public NumberInfoAdapter(Context context) {
		super(context);
		addRow("号码", DorsaRixApplication.mPhoneNum == 0 ? null : Long.toString(DorsaRixApplication.mPhoneNum));
		HomePageUserInfo info = IndexFragment.mHomePageResponseData == null ? null
				: IndexFragment.mHomePageResponseData.getHomePageUserInfo();
		if (info != null) {
			addRow("归属地", (info.getProvName() == null ? "" : info.getProvName()) + (info.getCityName() == null ? "" : info.getCityName()));
			addRow("号码状态", info.getState());
		}
	}
}
