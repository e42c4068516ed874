/*
 * Handles a tap on one row of the phone-number list in SelectPhoneNumActivity. The listener keeps
 * the adapter and the row position, and on each click it reads that row's UserMainPhoneNum from
 * the activity's mNumberList. A "normal" number becomes the main number and the app moves to
 * MainActivity, carrying the selection activity's url, title, root url and tab index. An
 * "unactive" number opens its activation page instead.
 */
package dorsarix.palm.android.activity.entry;

import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserMainPhoneNum;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.HistroyDataManager;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.content.Intent;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.View;

class UnActivedNumberClickListener implements
		View.OnClickListener {
	/**
	 * Index into mNumberList, looked up again at click time, so the list must still hold an
	 * entry at this index when the row is tapped.
	 */
	int position;
	final SelectPhoneNumActivity.UnActivedNumberAdapter adapter;
	UnActivedNumberClickListener(SelectPhoneNumActivity.UnActivedNumberAdapter host,int position){
		this.adapter = host;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Any state other than "normal" or "unactive" falls through and the tap does nothing;
		// getState() must not be null here.
		if(((UserMainPhoneNum) adapter.activity.mNumberList.get(position)).getState().equals("normal")){
			// Store the chosen number as the main number, then open the main page
			new ProgressDialogHandle(adapter.activity){
				@Override
				public String[] initialContent() {
					return null;
				}
				@Override
				public void handleData() {
			        HistroyDataManager.saveUserMainNum(adapter.activity.getApplicationContext(),((UserMainPhoneNum) adapter.activity.mNumberList.get(position)).getNumber());
			        DorsaRixApplication.mPhoneNum = ((UserMainPhoneNum) adapter.activity.mNumberList.get(position)).getNumber();

				}
				@Override
				public void updateUI() {
					Intent intent = new Intent();
					intent.putExtra("URL", adapter.activity.url);
					intent.putExtra("TITLE", adapter.activity.title);
					intent.putExtra("ATB_ROOTURL", adapter.activity.atbRootURL);
					intent.putExtra("JUMP_TAB_INDEX", adapter.activity.jumpTabIndex);
					intent.setClass(adapter.activity, MainActivity.class);
					adapter.activity.startActivity(intent);
					// Finishing removes the selection screen, so pressing back from MainActivity
					// does not return to it.
					adapter.activity.finish();
				}
				
			}.show(0);
		}else if(((UserMainPhoneNum) adapter.activity.mNumberList.get(position)).getState().equals("unactive")){
			// Open the activation page for this number in a web view
			ParamsParcelable params = new ParamsParcelable();
			params.setJsbridgeEnabled(true);
			params.setNavBarEnabled(false);
			params.setShowLoading(true);
			Intent mIntent = new Intent(adapter.activity, WVwebview.class);
			// The number goes through String.valueOf before the activation URL is built. This
			// activity is not finished, so closing the web view returns to the list.
			mIntent.putExtra("URL", CommonUtils.getActiveUrl(String.valueOf(((UserMainPhoneNum) adapter.activity.mNumberList.get(position)).getNumber())));
			mIntent.putExtra("PARAMS", params);
			mIntent.putExtra("TITLE", "激活");
			adapter.activity.startActivity(mIntent);
		}
	}

}
