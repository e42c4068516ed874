/*
 * My numbers: the current number and the customer's other numbers with their states. Choosing a
 * usable number makes it the main number: from the main screen (isLogin) the main screen is told
 * with CHANGE_NUMBER_ACTION, from the number selection MainActivity is started with the link's
 * extras (URL, TITLE, ATB_ROOTURL, JUMP_TAB_INDEX) that it was given. An unactivated
 * number opens its activation page; any other state shows its hint. From the main screen, the
 * current number's vice numbers and its international services can be opened.
 */
package dorsarix.palm.android.activity.more;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.app.NationBusinessActivity;
import dorsarix.palm.android.activity.app.ViceNumberActivity;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserMainPhoneNum;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.HistroyDataManager;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.widget.MyToast;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.statistic.easytrace.EasyTraceActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 我的号码
 *
 */
public class MyNumberActivity extends EasyTraceActivity implements AdapterView.OnItemClickListener {
	/**
	 * Numbers listed under the current block; list positions index straight into it, so
	 * onItemClick and NumberAdapter rely on it matching what the adapter shows.
	 */
	private List<UserMainPhoneNum> mOtherNumbers = new ArrayList<UserMainPhoneNum>();
	/**
	 * True when opened from the main screen; it decides whether the current number is split out
	 * and how a chosen number is applied.
	 */
	private boolean isLogin;
	/**
	 * Written by a function row's handleData and read by its updateUI; one field serves both
	 * function rows.
	 */
	private Serializable mFunctionData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynumber);
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		// The list arrives as a Serializable inside a bundle under MAIN_PHONENUMS; with no bundle,
		// data stays null, the current block hides and the list is empty.
		Bundle bundle = getIntent().getBundleExtra(UserPhoneNumManager.MAIN_PHONENUMS);
		MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData data = bundle == null ? null
				: (MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData) bundle.getSerializable(UserPhoneNumManager.MAIN_PHONENUMS);

		findViewById(R.id.title_back_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_text)).setText("我的号码");

		UserMainPhoneNum current = null;
		if (data != null && data.getNumList() != null) {
			for (UserMainPhoneNum number : data.getNumList()) {
				// Only with isLogin is the number equal to mPhoneNum split out as current; the
				// Long unboxes, so == compares values. Without isLogin every number goes to the
				// list: three numbers give three rows and no current block.
				if (isLogin && number.getNumber() != null && number.getNumber() == DorsaRixApplication.mPhoneNum) {
					current = number;
				} else {
					mOtherNumbers.add(number);
				}
			}
		}
		TextView currentNumber = (TextView) findViewById(R.id.current_number);
		TextView currentInfo = (TextView) findViewById(R.id.current_number_info);
		if (current != null) {
			currentNumber.setText(formatNumber(current.getNumber()));
			currentInfo.setText(stateText(current));
		} else {
			currentNumber.setVisibility(View.GONE);
			currentInfo.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.other_number_hint)).setText(mOtherNumbers.isEmpty() ? R.string.no_other_number : R.string.other_number);

		ListView list = (ListView) findViewById(R.id.other_number);
		// Function rows need a current number, so they appear only when one was found; they are
		// footers, added before setAdapter, which older ListView versions require.
		if (current != null) {
			addFunction(list, getString(R.string.vice_number_title), R.drawable.icon_card, UserPhoneNumManager.VICE_PHONENUMS, ViceNumberActivity.class);
			addFunction(list, "国际业务", R.drawable.icon_about, UserPhoneNumManager.IR_IDDD_INFO, NationBusinessActivity.class);
		}
		list.setAdapter(new NumberAdapter());
		list.setOnItemClickListener(this);
	}

	/** A row under the list that fetches the current number's data and opens its screen. */
	private void addFunction(ListView list, String text, int icon, final String key, final Class<?> screen) {
		// Inflating with the list as parent but not attaching gives the row fitting layout params;
		// addFooterView attaches it.
		View row = getLayoutInflater().inflate(R.layout.more_select_item, list, false);
		((TextView) row.findViewById(R.id.more_middle_text)).setText(text);
		((ImageView) row.findViewById(R.id.more_left_img)).setImageResource(icon);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ProgressDialogHandle(MyNumberActivity.this) {
					@Override
					public String[] initialContent() {
						return null;
					}

					@Override
					public void handleData() {
						// The key picks the call: VICE_PHONENUMS fetches vice numbers, any other
						// key fetches the international and IDD info.
						mFunctionData = UserPhoneNumManager.VICE_PHONENUMS.equals(key) ? UserPhoneNumManager.invokeGetUserVicePhoneNum()
								: UserPhoneNumManager.invokeGetUserIRAndIDDInfo();
					}

					@Override
					public void updateUI() {
						// A null result shows the error toast and opens nothing.
						if (mFunctionData == null) {
							new MyToast(MyNumberActivity.this).showinfo(getString(R.string.get_vice_csd_error));
							return;
						}
						// The result is stored in a Bundle under the key, and that Bundle goes in
						// as an extra under the same key.
						Bundle bundle = new Bundle();
						bundle.putSerializable(key, mFunctionData);
						startActivity(new Intent(MyNumberActivity.this, screen).putExtra(key, bundle));
					}
				}.show(0);
			}
		});
		list.addFooterView(row);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Footer rows come at positions past the other numbers; this guard keeps them from
		// indexing mOtherNumbers, since their own click listeners handle them.
		if (position >= mOtherNumbers.size()) {
			return;
		}
		final UserMainPhoneNum number = mOtherNumbers.get(position);
		String state = number.getState();
		// Normal and arrears-down numbers can be switched to; mPhoneNum is set and saved before
		// the broadcast or the MainActivity start, so either one already sees the new number.
		if (UserMainPhoneNum.STATUS_NORMAL.equals(state) || UserMainPhoneNum.STATUS_ARREARS_DOWN.equals(state)) {
			DorsaRixApplication.mPhoneNum = number.getNumber();
			HistroyDataManager.saveUserMainNum(DorsaRixApplication.mAppContext, number.getNumber());
			if (isLogin) {
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CHANGE_NUMBER_ACTION"));
			} else {
				// putExtras(getIntent()) copies every extra this screen received, the link extras
				// among them.
				startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
			}
			// This screen closes after a switch in both cases.
			finish();
		} else if (UserMainPhoneNum.STATUS_UNACTIVE.equals(state)) {
			// An unactivated number opens the activation page with the JS bridge on, no nav bar
			// and a loading view; this screen stays open.
			ParamsParcelable params = new ParamsParcelable();
			params.setJsbridgeEnabled(true);
			params.setNavBarEnabled(false);
			params.setShowLoading(true);
			Intent intent = new Intent(this, WVwebview.class);
			intent.putExtra("URL", CommonUtils.getActiveUrl(String.valueOf(number.getNumber())));
			intent.putExtra("PARAMS", params);
			intent.putExtra("TITLE", "激活");
			startActivity(intent);
		} else if (!TextUtils.isEmpty(number.getUserHint())) {
			new MyToast(this).showinfo(number.getUserHint());
		}
	}

	/** "17012340001" as "170 1234 0001". */
	private static String formatNumber(Long number) {
		// Only an 11-digit text is grouped 3-4-4; any other length is shown unchanged, so a null
		// number shows as "null".
		String text = String.valueOf(number);
		return text.length() == 11 ? text.substring(0, 3) + " " + text.substring(3, 7) + " " + text.substring(7) : text;
	}

	/**
	 * Maps the four known states to labels; any other state falls back to the user hint, or ""
	 * when there is none.
	 */
	private String stateText(UserMainPhoneNum number) {
		String state = number.getState();
		if (UserMainPhoneNum.STATUS_NORMAL.equals(state)) {
			return "正常";
		} else if (UserMainPhoneNum.STATUS_ARREARS_DOWN.equals(state)) {
			return getString(R.string.phonenum_status_down);
		} else if (UserMainPhoneNum.STATUS_UNACTIVE.equals(state)) {
			return getString(R.string.phonenum_status_unactive);
		} else if (UserMainPhoneNum.STATUS_ARREARS_LOST.equals(state)) {
			return getString(R.string.phonenum_status_lost);
		}
		return TextUtils.isEmpty(number.getUserHint()) ? "" : number.getUserHint();
	}

	/**
	 * Shows mOtherNumbers in order, using the same formatNumber and stateText as the current
	 * block.
	 */
	private class NumberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mOtherNumbers.size();
		}

		@Override
		public Object getItem(int position) {
			return mOtherNumbers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only a new one is inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.mynumber_othernum_detail_select_item, parent, false);
			}
			UserMainPhoneNum number = mOtherNumbers.get(position);
			((TextView) convertView.findViewById(R.id.othernumber_number)).setText(formatNumber(number.getNumber()));
			((TextView) convertView.findViewById(R.id.othernumber_text_state)).setText(stateText(number));
			return convertView;
		}
	}
}
