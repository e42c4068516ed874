/*
 * Drives the home tab of the app. It fetches the home-page response for the current phone number
 * into a static field, which every instance shares and which each constructor clears. Loads start
 * from onCreateView, from later onResume calls and from two refresh listeners, and all of them go
 * through getHomePageDetail. There, handleData stores the response and updateUI picks the panel to
 * show and fills it. The stored response also decides which click targets may open the detail,
 * plan, number-list and recharge screens or broadcast a tab change. Two on-demand fetches, for the
 * user's main numbers and for product gears, follow the same handler pattern and keep their
 * results in instance fields.
 */
package dorsarix.palm.android.activity.mainfragments;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.app.QuickChargeActivity;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.activity.index.IndexDetailActivity;
import dorsarix.palm.android.activity.index.IndexPlansActivity;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.FreeResInfo;
import dorsarix.palm.android.model.HomePageBalanceDetail;
import dorsarix.palm.android.model.HomePageUserInfo;
import dorsarix.palm.android.model.UserFreeResInfo;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetHomePageResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetProductGearsResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.utils.HomePageUtils;
import dorsarix.palm.android.utils.SessionManager;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.views.MyScrollView;
import dorsarix.palm.android.views.RefreshableView;
import dorsarix.palm.android.widget.MyToast;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Home tab fragment. Loads the home-page response for DorsaRixApplication.mPhoneNum and switches
 * between three panels: no data, pending message, and content.
 */
public class IndexFragment extends Fragment implements RefreshableView.RefreshListener,
		View.OnClickListener {

	/**
	 * Used both as the key of the Serializable inside the Bundle and as the Intent extra name that
	 * carries that Bundle to IndexDetailActivity.
	 */
	public static final String HOME_PAGE = "HOME_PAGE";
	private RelativeLayout mPendingRL;
	private RelativeLayout mNodataRL;
	private LinearLayout mContentLL;
	private TextView mPhoneNumTV;
	private View mXiaomi;
	private TextView mOutGoAmountTV;
	private TextView mMiniCostTVHint;
	private TextView mRealBanlancehintTV;
	private TextView mRealBanlanceTV;
	private TextView mAttributionTV;
	private TextView mCurrentLevelTV;
	private TextView mCurrentLevelFlowTV;
	private TextView mCurrentFlowUsedTV;
	private TextView mResUsedTV;
	private TextView mPendingTV;
	private LinearLayout mAccountLL;
	private RelativeLayout mCurrentUsedRL;
	private RelativeLayout mCurrentAccountRL;
	private Button rechargeButton; 

	/**
	 * Static, so the latest response outlives this view and is overwritten by any instance's load.
	 * It is null before the first load and after refushHomePageDetail, and every reader checks for
	 * that.
	 */
	public static MtopDorsarixAppServiceGetHomePageResponseData mHomePageResponseData;
	/**
	 * Filled by getUserPhoneNums' handleData and read in its updateUI; it is null until the first
	 * such fetch.
	 */
	private MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData mUserMainNumber;
	/**
	 * Filled by getProductGears' handleData; a null value after the fetch makes updateUI show an
	 * error toast instead of opening the plans screen.
	 */
	private MtopDorsarixAppServiceGetProductGearsResponseData mProductGearsData;
	/**
	 * Set by the constructor and cleared by the first onResume. The first load shows a blocking
	 * dialog through show(0), and onResume skips its background reload on that first resume.
	 */
	private boolean isFirstIn = false;


	public IndexFragment() {
		isFirstIn = true;
		mHomePageResponseData = null;
	}
	
	/**
	 * Discards the stored response before reloading, so click handlers running during the fetch
	 * see null and refuse to navigate. isBackground only decides whether the pull-to-refresh
	 * indicator is completed afterwards.
	 */
	public void refushHomePageDetail(boolean isBackground){
		mHomePageResponseData = null;
		getHomePageDetail(isBackground);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View indexLayout = inflater.inflate(R.layout.index_layout, container,
				false);
		mIndexPhonenumRL = (RelativeLayout) indexLayout.findViewById(R.id.index_phonenum_rl);
		mIndexPhonenumBottom = (ImageView) indexLayout.findViewById(R.id.index_phonenum_bottom);

		mIndexAreadown = (ImageView) indexLayout.findViewById(R.id.index_areadown);
		mNodataRL = (RelativeLayout) indexLayout.findViewById(R.id.nodata_rl);
		mPendingRL = (RelativeLayout) indexLayout.findViewById(R.id.pending_rl);
		mPendingTV = (TextView) indexLayout.findViewById(R.id.pending_tv);
		mContentLL = (LinearLayout) indexLayout.findViewById(R.id.content_ll);
		mAccountShortcut = (RelativeLayout) indexLayout.findViewById(R.id.account_shortcut);
		mAccountShortcut.setOnClickListener(this);
		mBalanceShortcut = (RelativeLayout) indexLayout.findViewById(R.id.balance_shortcut);
		mBalanceShortcut.setOnClickListener(this);
		refresh_root = (MyScrollView) indexLayout.findViewById(R.id.refresh_root);
		refresh_root.setOnRefreshListener(new MyScrollView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						getHomePageDetail(false);
					}
				}, 500);
			}
		});
		refresh_root.setCanScroll(true, false);
		mAccountLL = (LinearLayout) indexLayout
				.findViewById(R.id.account_ll);
		mCurrentUsedRL = (RelativeLayout) indexLayout
				.findViewById(R.id.current_used_rl);
		mCurrentUsedRL.setOnClickListener(this);
		mCurrentAccountRL = (RelativeLayout) indexLayout
				.findViewById(R.id.current_account_rl);
		mCurrentAccountRL.setOnClickListener(this);
		rechargeButton = (Button)indexLayout
				.findViewById(R.id.button1);
		rechargeButton.setOnClickListener(this);
		mPhoneNumTV = (TextView) indexLayout.findViewById(R.id.index_phonenum_tv);
		mPhoneNumTV.setOnClickListener(this);
		// The number is stored as a long and shown in its plain decimal form; onResume rewrites it
		// in case the current number changed while the fragment was hidden.
		mPhoneNumTV.setText(Long.toString(DorsaRixApplication.mPhoneNum));
		mOutGoAmountTV = (TextView) indexLayout
				.findViewById(R.id.index_outgo_amount_tv);
		mMiniCostTVHint = (TextView) indexLayout
				.findViewById(R.id.index_minicost_hint);
		mRealBanlanceTV = (TextView) indexLayout
				.findViewById(R.id.index_real_banlance_tv);
		mRealBanlancehintTV = (TextView) indexLayout
				.findViewById(R.id.index_real_banlance_hint_tv);
		mAttributionTV = (TextView) indexLayout
				.findViewById(R.id.index_phone_attribution_tv);
		mCurrentLevelTV = (TextView) indexLayout
				.findViewById(R.id.current_level_tv);
		mCurrentLevelFlowTV = (TextView) indexLayout
				.findViewById(R.id.current_level_flow_tv);
		mCurrentFlowUsedTV = (TextView) indexLayout
				.findViewById(R.id.current_flow_used_tv);
		mResUsedTV = (TextView) indexLayout.findViewById(R.id.res_used_tv);
		mXiaomi = indexLayout.findViewById(R.id.index_xiaomi_entry);
		mXiaomi.setOnClickListener(this);
		// Applies any choice made through showXiaomi before the view existed, since that method
		// only stores the flag when mXiaomi is still null.
		mXiaomi.setVisibility(isShowXiaomi ? View.VISIBLE : View.GONE);

		// Runs before isFirstIn is cleared, so this first load uses the dialog path; the first
		// onResume clears the flag without loading again.
		getHomePageDetail(false);
		// The manufacturer string is compared ignoring case, and only for that maker are the
		// header background and its bottom divider swapped.
		if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			mIndexPhonenumRL.setBackgroundResource(R.color.global_red);
			mIndexPhonenumBottom.setImageResource(R.drawable.bg_index_divier_sm);
		}
		return indexLayout;
	}

	private RelativeLayout mIndexPhonenumRL;
	private ImageView mIndexPhonenumBottom;
	private ImageView mIndexAreadown;
	private RelativeLayout mAccountShortcut;
	private RelativeLayout mBalanceShortcut;
	private MyScrollView refresh_root;
	private boolean isShowXiaomi = true;

	@Override
	public void onResume() {
		super.onResume();
		mPhoneNumTV.setText(Long.toString(DorsaRixApplication.mPhoneNum));

		// Three rows share the screen height left after a 230 dp allowance. For example, on a 1920
		// px tall screen where 230 dp comes to 690 px, each row gets (1920 - 690) / 3 = 410 px.
		int item_height = (DensityUtil.getHeightPixels(getActivity()) - DensityUtil.dip2px(getActivity(), 230.0F)) / 3;
		// Narrow screens (under 720 px wide) get a smaller 16 dp label on the recharge button;
		// wider screens keep the size from the layout.
		if (DensityUtil.getWidthPixels(getActivity()) < 720) {
			rechargeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		LinearLayout.LayoutParams mll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, item_height);
		// One params object with 1 px margins is shared by the two tappable rows, while the
		// account row gets its own params without margins.
		mll.setMargins(1, 1, 1, 1);
		mAccountLL
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						item_height));
		mCurrentUsedRL.setLayoutParams(mll);
		mCurrentAccountRL.setLayoutParams(mll);
		
		// Later resumes reload with isBackground true, so the pull-to-refresh indicator is left
		// alone.
		if(!isFirstIn){
			getHomePageDetail(true);
		}
		isFirstIn = false;
	}


	/**
	 * Precondition: mHomePageResponseData is non-null. Its only caller is updateUI's success
	 * branch, which checks that first. Each of the three sections (balance, user info, free
	 * resources) is skipped when its part of the response is null, so those views keep their
	 * earlier text.
	 */
	private void refushHomePage() {

		HomePageBalanceDetail homePageBalanceDetail = mHomePageResponseData
				.getHomePageBalanceDetail();
		if (homePageBalanceDetail != null) {
			mOutGoAmountTV.setText(homePageBalanceDetail.getOutgoAmount()
					+ "元");
			// The minimum-spend hint appears only when the amount text is non-empty, and is hidden
			// otherwise so a value from a previous load does not linger.
			if (!TextUtils.isEmpty(homePageBalanceDetail.getMinimumAmount())) {
				
				mMiniCostTVHint.setVisibility(View.VISIBLE);
				mMiniCostTVHint.setText("(最低消费"
						+ homePageBalanceDetail.getMinimumAmount() + "元)");
			} else {
				mMiniCostTVHint.setVisibility(View.GONE);
			}
			
			mRealBanlanceTV.setText(homePageBalanceDetail.getRealBalance());
			// Hidden here, then shown again in the user-info section below only when the state is
			// arrearsDown. If user info is absent, it stays hidden.
			mIndexAreadown.setVisibility(View.GONE);
			// Resizes after setText because MTextView measures the text currently in the view.
			MTextView(mRealBanlanceTV);
			// The balance is kept as text, so a leading "-" marks arrears and turns both the value
			// and its hint red. A null real balance is treated as not in arrears.
			if(homePageBalanceDetail.getRealBalance() != null && homePageBalanceDetail.getRealBalance().startsWith("-")){
				mRealBanlanceTV.setTextColor(getActivity().getResources().getColor(R.color.redtext));
				mRealBanlancehintTV.setTextColor(getActivity().getResources().getColor(R.color.redtext));
			}else{
				mRealBanlanceTV.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
				mRealBanlancehintTV.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));

			}
		}

		HomePageUserInfo homePageUserInfo = mHomePageResponseData
				.getHomePageUserInfo();

		if (homePageUserInfo != null) {

			mAttributionTV.setText(homePageUserInfo.getCityName());

			// Both states are matched ignoring case and end the session. Execution then continues
			// through the rest of this method, so the free-resource views are still filled on the
			// finishing activity.
			if ("unmanageable".equalsIgnoreCase(homePageUserInfo.getState())||"lost".equalsIgnoreCase(homePageUserInfo.getState())) {

				
				new MyToast(getActivity()).showinfo(getResources().getString(R.string.phonenum_unmanageable));
				
				// 下线
				MainActivity.MTOP_NEED_UNINIT = false;
				// 退出mtop
				SDKUtils.logOut();
				// 清除用户session信息
				SessionManager.clearUserSessionInfo(DorsaRixApplication.mAppContext);
				// 跳转到登录
				CommonUtils.gotoLogin();
				// 调用finish
				getActivity().finish();

			} else if ("arrearsDown".equalsIgnoreCase(homePageUserInfo.getState())) {

				mIndexAreadown.setVisibility(View.VISIBLE);

			} else {
				mIndexAreadown.setVisibility(View.GONE);
			}

		}

		UserFreeResInfo userFreeResInfo = mHomePageResponseData.getUserFreeResInfo();
		if (userFreeResInfo != null) {

			mCurrentLevelTV.setText(userFreeResInfo.getComboFee());
			mCurrentLevelFlowTV.setText("套餐资源"
					+ userFreeResInfo.getLevelFlow() + "M");
			// Bonus flow is appended only when the text is non-empty and parses to a non-zero
			// float. For example, "0" or "0.0" adds nothing, while "50" adds the bonus part with
			// 50M.
			if(!TextUtils.isEmpty(userFreeResInfo.getOuterFlow())&&Float.valueOf(userFreeResInfo.getOuterFlow())!=0){
				mCurrentLevelFlowTV.append(",  赠送资源"+userFreeResInfo.getOuterFlow()+"M");
			}

			mCurrentFlowUsedTV.setText(userFreeResInfo.getUsedFlow());

			MTextView(mCurrentLevelTV);
			MTextView(mCurrentFlowUsedTV);

			List<FreeResInfo> freeResInfos = userFreeResInfo
					.getFreeResourceInfo();

			// Joins every entry not named 彩信 as name + used + unit, separated by "+". For example,
			// (X, 3, u) and (Y, 4, v) give "X3u+Y4v". If every entry is filtered out, the view is
			// set to an empty string.
			if (freeResInfos != null && freeResInfos.size() > 0) {
				String resHint = "";

				for (int i = 0; i < freeResInfos.size(); i++) {

					FreeResInfo freeResInfo = freeResInfos.get(i);
					if (!"彩信".equals(freeResInfo.getResName())) {
						if (resHint.equals("")) {
							resHint = resHint + freeResInfo.getResName()
									+ freeResInfo.getResUsed()
									+ freeResInfo.getResUnit();

						} else {
							resHint = resHint + "+" + freeResInfo.getResName()
									+ freeResInfo.getResUsed()
									+ freeResInfo.getResUnit();
						}						
					}
				}
				mResUsedTV.setText(resHint);
			} else if (!TextUtils.isEmpty(userFreeResInfo.getUsedFlow())) {

				mResUsedTV.setText(R.string.get_no_freeresinfo);
			}
		}


	}

	/**
	 * Safe to call before onCreateView: the flag is stored and applied when the view is inflated.
	 */
	public void showXiaomi(boolean show) {
		isShowXiaomi = show;
		if (null != mXiaomi)
			mXiaomi.setVisibility(isShowXiaomi ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取首页数据
	 * */
	private void getHomePageDetail(final boolean isBackground) {


		// handleData writes the shared static response and updateUI reads it, so the rendering
		// relies on handleData having run first. The response is fetched for the number held at
		// call time.
		ProgressDialogHandle mDialog = new ProgressDialogHandle(getActivity()) {

			@Override
			public void updateUI() {


				// Only foreground loads close the pull-to-refresh indicator. The onResume reload
				// passes true, so it does not touch it.
				if (!isBackground) {
					refresh_root.onRefreshComplete();
				}

				// Exactly one of the three panels is made visible. No response gives the no-data
				// panel, an isSuccess of exactly "true" gives content, and any other value gives
				// the pending panel with the server message.
				if (mHomePageResponseData == null) {

					mPendingRL.setVisibility(View.GONE);
					mContentLL.setVisibility(View.GONE);
					mNodataRL.setVisibility(View.VISIBLE);

				} else if ("true".equals(mHomePageResponseData.getIsSuccess())) {

					mPendingRL.setVisibility(View.GONE);
					mContentLL.setVisibility(View.VISIBLE);
					mNodataRL.setVisibility(View.GONE);
					refushHomePage();

				} else {

					mPendingRL.setVisibility(View.VISIBLE);
					mContentLL.setVisibility(View.GONE);
					mNodataRL.setVisibility(View.GONE);
					mPendingTV.setText(mHomePageResponseData.getMessage());
					// The pending panel still updates the city text when user info came back, even
					// though the content panel holding that view is hidden.
					if (mHomePageResponseData.getHomePageUserInfo() != null)
						mAttributionTV.setText(mHomePageResponseData
								.getHomePageUserInfo().getCityName());
				}

			}

			@Override
			public void handleData() {
				mHomePageResponseData = HomePageUtils
						.invokeGetHomePageDetail(Long
								.toString(DorsaRixApplication.mPhoneNum));

			}

			@Override
			public String[] initialContent() {
				return null;
			}

		};
		if (isFirstIn) {
			mDialog.show(0);
		} else {
			mDialog.start(0L);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_phonenum_tv:
			getUserPhoneNums();
			break;

		case R.id.account_shortcut:
		case R.id.balance_shortcut:
			jumpToDetailFragment();
			break;
			
		case R.id.button1:
			Intent ChargeIntent=new Intent(getActivity(),QuickChargeActivity.class);
			startActivity(ChargeIntent);
			break;

		case R.id.current_account_rl:

			// Blocks only when a response exists without free-resource info. With no response at
			// all, the gears fetch still goes ahead and the plans screen may receive a null
			// home-page response.
			if (mHomePageResponseData != null && mHomePageResponseData.getUserFreeResInfo() == null) {
				new MyToast(getActivity()).showinfo(getString(R.string.get_detail_error_info));
				break;
			}
			getProductGears();
			break;

		case R.id.current_used_rl:

			// canEnterIndexDetailActivity requires a non-null resource list plus either a
			// non-empty list or non-empty used flow, so an empty list with blank used flow is
			// refused.
			if (!canEnterIndexDetailActivity()) {
				new MyToast(getActivity()).showinfo(getString(R.string.get_detail_error_info));
				break;
			} else {
				Intent intent = new Intent(getActivity(),
						IndexDetailActivity.class);
				Bundle localBundle = new Bundle();
				// Only the free-resource part of the response is passed on, wrapped in a Bundle
				// that is itself stored under the same key.
				localBundle.putSerializable(HOME_PAGE, mHomePageResponseData.getUserFreeResInfo());
				intent.putExtra(HOME_PAGE, localBundle);
				startActivity(intent);
				break;
			}

		case R.id.index_xiaomi_entry:

			Intent mIntent = new Intent(getActivity(), WVwebview.class);
			ParamsParcelable params = new ParamsParcelable();
			params.setJsbridgeEnabled(true);
			params.setNavBarEnabled(false);
			params.setShowLoading(false);
			mIntent.putExtra("URL",
					"https://h5.m.taobao.com/alicare/index.html?from=aliqin_care");
			mIntent.putExtra("TITLE", "阿里小蜜");
			mIntent.putExtra("PARAMS", params);
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	/**
	 * Rather than starting an activity, this sends a local broadcast asking for tab 0. It first
	 * requires the balance detail and both its outgo and real-balance values to be non-null,
	 * otherwise it shows the error toast and returns.
	 */
	private void jumpToDetailFragment() {
		if (mHomePageResponseData == null 
					||mHomePageResponseData.getHomePageBalanceDetail() == null
					||mHomePageResponseData.getHomePageBalanceDetail().getOutgoAmount() == null
					||mHomePageResponseData.getHomePageBalanceDetail().getRealBalance() == null) {
			
			new MyToast(getActivity()).showinfo(getString(R.string.get_detail_error_info));
			return;
		}
		
		Intent tabIntent = new Intent();
		tabIntent.setAction("CHANGE_TAB_ACTION");
		tabIntent.putExtra("tab", 0);
		LocalBroadcastManager.getInstance(getActivity())
				.sendBroadcast(tabIntent);
	}

	/**
	 * Always uses the blocking dialog. If the fetch returns null or an empty number list, updateUI
	 * does nothing, so the tap shows no feedback.
	 */
	private void getUserPhoneNums() {
		new ProgressDialogHandle(getActivity()) {

			@Override
			public void updateUI() {
				if (mUserMainNumber != null
						&& mUserMainNumber.getNumList() != null
						&& mUserMainNumber.getNumList().size() > 0) {
					Intent intent = new Intent(getActivity(),
							MyNumberActivity.class);
					Bundle localBundle = new Bundle();
					localBundle.putSerializable("MAIN_PHONENUMS",
							mUserMainNumber);
					intent.putExtra("MAIN_PHONENUMS",
							localBundle);
					intent.putExtra("isLogin", true);
					startActivity(intent);
				}
			}

			@Override
			public void handleData() {
				mUserMainNumber = UserPhoneNumManager.invokeGetUserMainPhoneNum();
			}

			@Override
			public String[] initialContent() {
				return null;
			}
		}.show(0);

	}

	/**
	 * Fetches the gear list each time the plans row is tapped. The plans screen receives both the
	 * gears and the current home-page response, which may be null here.
	 */
	private void getProductGears() {

		new ProgressDialogHandle(getActivity()) {

			@Override
			public void updateUI() {

				if (mProductGearsData == null) {
					
					new MyToast(getActivity()).showinfo(getString(R.string.get_detail_error_info));
				
				} else {

					Intent plansIntent = new Intent(getActivity(),IndexPlansActivity.class);
					plansIntent.putExtra(IndexPlansActivity.ProductGearsData, mProductGearsData);
					plansIntent.putExtra(IndexPlansActivity.HomePageResponseData, mHomePageResponseData);
					startActivity(plansIntent);
				}
			}

			@Override
			public void handleData() {
				mProductGearsData = HomePageUtils.invokeGetProductGears();

			}

			@Override
			public String[] initialContent() {
				return null;
			}

		}.show(0);

	}

	@Override
	public void onRefresh(RefreshableView view) {

		new Handler().postDelayed(new Runnable() {
			public void run() {
				refushHomePageDetail(false);
			}
		}, 100);
	}

	/**
	 * Picks a text size from the current text length: up to 5 characters gives 33 dp, 6 gives 30
	 * dp, 7 gives 24 dp and 8 or more gives 20 dp. For example, "-12.50" has 6 characters and gets
	 * 30 dp. Returns the same view for chaining, though callers ignore it.
	 */
	private TextView MTextView(TextView tv) {
		String mContent = tv.getText().toString();
		if (mContent.length() <= 5) {

			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);

		} else if (mContent.length() == 6) {

			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

		} else if (mContent.length() == 7) {

			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		} else if (mContent.length() >= 8) {

			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		}

		return tv;
	}

	/**
	 * Free-resource info and its resource list must both be present. Entry is then allowed if the
	 * list has items or the used-flow text is non-empty, which matches the two display cases in
	 * refushHomePage.
	 */
	private boolean canEnterIndexDetailActivity() {
		return ( mHomePageResponseData != null
				&& mHomePageResponseData.getUserFreeResInfo() != null
				&& mHomePageResponseData.getUserFreeResInfo()
						.getFreeResourceInfo() != null
				&& (	mHomePageResponseData.getUserFreeResInfo()
						.getFreeResourceInfo().size() != 0 
						|| !TextUtils.isEmpty(mHomePageResponseData.getUserFreeResInfo().getUsedFlow())
				  )
			   );
	}

}
