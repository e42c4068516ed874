/*
 * Shows an account's cost detail and balance detail in one screen as two tabs that share a single
 * pinned-header expandable list inside a pull-to-refresh scroll view. The first data arrives as
 * serialized responses in the fragment arguments. Tab taps and pull-to-refresh refetch through a
 * progress-dialog task, which stores the response in a field and then rebuilds the list. The
 * static flag CostUtils.ISCOSTDETAIL records the active tab and is read by the scroll and refresh
 * listeners, the pinned-header callbacks and setNeedScrollTitle, so each tab-setup method sets it
 * before the list is redrawn.
 */
package dorsarix.palm.android.activity.mainfragments;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.BalanceDetail;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetBalanceDetailResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCostDetailResponseData;
import dorsarix.palm.android.utils.CostUtils;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.views.MyScrollView;
import dorsarix.palm.android.views.PinnedHeaderExpandableListView;
import dorsarix.palm.android.widget.MyToast;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Serves as the list's pinned-header listener and as the click listener for both tab buttons,
 * whose view ids onClick turns into a fetch.
 */
public class DetailFragment extends Fragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, View.OnClickListener {

	private static MyLogger logger = MyLogger.getLogger(DetailFragment.class.getName());

	/**
	 * Outer scroll view hosting the list; its scroll flags follow the list's scroll state and tab,
	 * and each fetch task calls onRefreshComplete on it.
	 */
	private MyScrollView refresh_root;

	private PinnedHeaderExpandableListView mChargeELV = null;
	private Button mChargeDetailBtn = null;
	private Button mBalanceDetailBtn = null;
	private TextView mTrangleLeft = null;
	private TextView mTrangleRight = null;
	/**
	 * List size used on the cost tab: full width, and the real screen height less the pixel value
	 * of 120 dp. The balance tab swaps in match-parent params instead, and the cost tab restores
	 * these.
	 */
	private RelativeLayout.LayoutParams mListLayoutParams = null;
	/**
	 * Full-width, content-height params given to every header returned by getPinnedHeader.
	 */
	private LinearLayout.LayoutParams mll = null;
	private CostDetailFragmentAdapter mChargeAdapter = null;
	private BalanceDetailFragmentAdapter mBlanceAdapter = null;
	/**
	 * Records which layout mHeaderView was inflated from, true for detail_group and false for
	 * balance_group, so getPinnedHeader reuses the cached header only while the tab kind is
	 * unchanged.
	 */
	private boolean isCostLayout = true;

	private LinearLayout mNodataTitle;

	// 对应消费明细的数据
	private MtopDorsarixAppServiceGetCostDetailResponseData mCostDetailData = null;

	// 对应余额明细的数据
	private MtopDorsarixAppServiceGetBalanceDetailResponseData mBalanceDetailData = null;

	// 账户详情列表
	private LinearLayout mAccountDetailLL = null;
	// 账户余额的值
	private TextView mAccountBalanceTV = null;
	// 账户可用余额的值
	private TextView mAccountAvaliableTV = null;
	// 账户冻结金额的值
	private TextView mAccountBackTV = null;
	// 往下的提示文字
	private TextView mAccountBalanceHintTV = null;

	private ImageView mAccountDashedline = null;

	/**
	 * Cached pinned header, inflated lazily by getPinnedHeader and filled by updatePinnedHeader.
	 */
	private ViewGroup mHeaderView = null;

	private RelativeLayout mExpandableListViewHint;

	/**
	 * Panel shown in place of the scroll view when the home page response reports failure;
	 * mPendingTV carries that response's message.
	 */
	private RelativeLayout mPendingRL;
	private TextView mPendingTV;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detail_layout, container, false);

		mListLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.getRealHeightPixels(getActivity()) - DensityUtil.dip2px(getActivity(), 120.0F));
		mll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mPendingRL = (RelativeLayout) rootView.findViewById(R.id.pending_rl);
		mPendingTV = (TextView) rootView.findViewById(R.id.pending_tv);

		refresh_root = (MyScrollView) rootView.findViewById(R.id.refresh_root);

		mChargeDetailBtn = (Button) rootView.findViewById(R.id.chagre_detail_bn);
		mBalanceDetailBtn = (Button) rootView.findViewById(R.id.balance_detail_bn);
		mExpandableListViewHint = (RelativeLayout) rootView.findViewById(R.id.no_balance_hint);

		mNodataTitle = (LinearLayout) rootView.findViewById(R.id.nodata_title);

		mChargeDetailBtn.setOnClickListener(this);
		mBalanceDetailBtn.setOnClickListener(this);
		mTrangleLeft = (TextView) rootView.findViewById(R.id.chagre_detail_icon);
		mTrangleRight = (TextView) rootView.findViewById(R.id.balance_detail_icon);

		mChargeELV = (PinnedHeaderExpandableListView) rootView.findViewById(R.id.expandableListView);
		mChargeELV.setLayoutParams(mListLayoutParams);
		// 分组不允许收起
		mChargeELV.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int arg0) {
				mChargeELV.expandGroup(arg0);

			}
		});

		mChargeELV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the first row visible, the outer view gets flags
				// (true, false) on the balance tab and (false, true) on the cost tab, and the list
				// snaps back to row 0. Anywhere lower, both flags are false so the list keeps the
				// gesture.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mChargeELV.getFirstVisiblePosition() == 0) {
						if (!CostUtils.ISCOSTDETAIL) {
							refresh_root.setCanScroll(true, false);
						} else {
							refresh_root.setCanScroll(false, true);
						}
						mChargeELV.setSelection(0);
					} else {
						refresh_root.setCanScroll(false, false);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Pull-to-refresh reloads whichever tab ISCOSTDETAIL marks as active.
		refresh_root.setOnRefreshListener(new MyScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (CostUtils.ISCOSTDETAIL) {
					getCostDetail();
				} else {
					getBalanceDetail();
				}
			}
		});

		mAccountDetailLL = (LinearLayout) rootView.findViewById(R.id.account_detail_ll);
		mAccountAvaliableTV = (TextView) rootView.findViewById(R.id.account_avaliable_tv);
		mAccountBackTV = (TextView) rootView.findViewById(R.id.account_back_tv);
		mAccountBalanceTV = (TextView) rootView.findViewById(R.id.account_balance_tv);
		mAccountBalanceHintTV = (TextView) rootView.findViewById(R.id.account_balance_hint_tv);
		mAccountDashedline = (ImageView) rootView.findViewById(R.id.account_dashedline);
		// setLayerType exists only from API level 11, so the check keeps older devices from
		// calling it.
		if (Build.VERSION.SDK_INT > 10) {
			mAccountDashedline.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The arguments are expected to carry COST_DETAIL and/or BALANCE_DETAIL, which
		// setUIArguments reads.
		Bundle bundle = getArguments();
		setUIArguments(bundle);

		return rootView;
	}

	/**
	 * Chooses and fills the starting tab. A failed home page response shows the pending panel,
	 * styled as the cost tab. Otherwise a non-null cost response wins over a balance response. A
	 * non-empty list gets a new adapter with every group expanded. An empty list hides the list
	 * and shows the no-data hint, and the balance tab also shows the no-data title. If both
	 * responses are null, no tab is set up.
	 */
	public void setUIArguments(Bundle bundle) {
		mCostDetailData = (MtopDorsarixAppServiceGetCostDetailResponseData) bundle.getSerializable("COST_DETAIL");
		mBalanceDetailData = (MtopDorsarixAppServiceGetBalanceDetailResponseData) bundle.getSerializable("BALANCE_DETAIL");

		logger.info("mCostDetailData = " + mCostDetailData);
		logger.info("mBalanceDetailData = " + mBalanceDetailData);

		// Success is kept as a string, so only the exact text "false" counts as failure; a null
		// home page response takes the normal path.
		if (IndexFragment.mHomePageResponseData != null && "false".equals(IndexFragment.mHomePageResponseData.getIsSuccess())) {
			refresh_root.setVisibility(View.GONE);
			mPendingRL.setVisibility(View.VISIBLE);
			mPendingTV.setText(IndexFragment.mHomePageResponseData.getMessage());

			initAccountInfoViewTab0();

		} else {
			refresh_root.setVisibility(View.VISIBLE);
			mPendingRL.setVisibility(View.GONE);

			if (null != mCostDetailData) {
				CostUtils.ISCOSTDETAIL = true;

				initAccountInfoViewTab0();
				if (null != mCostDetailData.getBalanceDetail() && mCostDetailData.getBalanceDetail().size() > 0) {
					mChargeELV.setVisibility(View.VISIBLE);
					mChargeELV.setOnHeaderUpdateListener(this);
					mChargeAdapter = new CostDetailFragmentAdapter(getActivity(), mCostDetailData.getBalanceDetail());
					mChargeELV.setAdapter(mChargeAdapter);

					// Read before any group is expanded, the row count equals the group count, so
					// the loop opens each group once.
					int groupCount = mChargeELV.getCount();
					for (int i = 0; i < groupCount; i++) {
						mChargeELV.expandGroup(i);
					}
				} else {
					mChargeELV.setVisibility(View.GONE);
					mExpandableListViewHint.setVisibility(View.VISIBLE);

				}
			} else if (null != mBalanceDetailData) {
				// Set here and again inside initAccountInfoViewTab1, so the flag is false before
				// the list and header callbacks run.
				CostUtils.ISCOSTDETAIL = false;
				initAccountInfoViewTab1();
				if (null != mBalanceDetailData.getPrepayInfo() && mBalanceDetailData.getPrepayInfo().length != 0) {
					mChargeELV.setVisibility(View.VISIBLE);
					mChargeELV.setOnHeaderUpdateListener(this);

					mBlanceAdapter = new BalanceDetailFragmentAdapter(getActivity(), mBalanceDetailData.getPrepayInfo());

					mChargeELV.setAdapter(mBlanceAdapter);

					int groupCount = mChargeELV.getCount();
					for (int i = 0; i < groupCount; i++) {
						mChargeELV.expandGroup(i);
					}
				} else {
					mChargeELV.setVisibility(View.GONE);
					mExpandableListViewHint.setVisibility(View.VISIBLE);
					mNodataTitle.setVisibility(View.VISIBLE);

				}
			}

			// Posted 50 ms later so the scroll to the top runs after the list has expanded and the
			// layout has changed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh_root.smoothScrollTo(0, 0);
				}
			}, 50);
		}
	}

	/**
	 * Styles the cost tab as selected. It sets the flag, allows both scroll directions, restores
	 * the fixed list height, hides the account panel and both no-data views, and shows the first
	 * group's real balance as the headline value when the list has a non-null first entry.
	 */
	private void initAccountInfoViewTab0() {
		CostUtils.ISCOSTDETAIL = true;

		refresh_root.setCanScroll(true, true);
		mChargeELV.setLayoutParams(mListLayoutParams);

		mTrangleLeft.setVisibility(View.VISIBLE);
		mTrangleRight.setVisibility(View.GONE);
		mChargeDetailBtn.setTextColor(Color.WHITE);
		mChargeDetailBtn.setBackgroundResource(R.drawable.detail_title_left_selected);

		mBalanceDetailBtn.setTextColor(this.getResources().getColor(R.color.global_red));
		mBalanceDetailBtn.setBackgroundResource(R.drawable.detail_title_right_normal);

		mAccountDetailLL.setVisibility(View.GONE);
		mAccountBalanceHintTV.setText(getResources().getString(R.string.detail_keyongyue));
		mNodataTitle.setVisibility(View.GONE);
		mExpandableListViewHint.setVisibility(View.GONE);

		// Every check guards the get(0) call: a null response, null list, empty list or null first
		// element leaves the balance text unchanged.
		if (null != mCostDetailData && null != mCostDetailData.getBalanceDetail() && mCostDetailData.getBalanceDetail().size() > 0
				&& null != mCostDetailData.getBalanceDetail().get(0)) {
			mAccountBalanceTV.setText(((BalanceDetail) mCostDetailData.getBalanceDetail().get(0)).getRealBalance());
			if (mCostDetailData.getBalanceDetail().get(0).getRealBalance() != null && mCostDetailData.getBalanceDetail().get(0).getRealBalance().startsWith("-")) {
				mAccountBalanceTV.setTextColor(getResources().getColor(R.color.orange_bg));
			} else {
				mAccountBalanceTV.setTextColor(getResources().getColor(R.color.orange_bg));
			}
		}
	}

	/**
	 * Styles the balance tab as selected. The list fills its parent, the account panel is shown,
	 * and the total, available and blocked amounts come from the response's account balance when
	 * one exists. Callers must have set mBalanceDetailData to non-null first.
	 */
	private void initAccountInfoViewTab1() {
		CostUtils.ISCOSTDETAIL = false;

		refresh_root.setCanScroll(true, false);
		mChargeELV.setLayoutParams(new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT));

		mTrangleLeft.setVisibility(View.GONE);
		mTrangleRight.setVisibility(View.VISIBLE);
		mBalanceDetailBtn.setTextColor(Color.WHITE);
		mBalanceDetailBtn.setBackgroundResource(R.drawable.detail_title_right_selected);

		mChargeDetailBtn.setTextColor(this.getResources().getColor(R.color.global_red));
		mChargeDetailBtn.setBackgroundResource(R.drawable.detail_title_left_normal);

		mAccountDetailLL.setVisibility(View.VISIBLE);
		mExpandableListViewHint.setVisibility(View.GONE);
		mNodataTitle.setVisibility(View.GONE);

		if (null != mBalanceDetailData.getAccountBalance()) {
			mAccountBalanceTV.setText(mBalanceDetailData.getAccountBalance().getBalance());
			mAccountAvaliableTV.setText(mBalanceDetailData.getAccountBalance().getRealBalance());
			mAccountBackTV.setText(mBalanceDetailData.getAccountBalance().getBlockBalance());

			if (mBalanceDetailData.getAccountBalance().getBalance().startsWith("-")) {
				mAccountBalanceTV.setTextColor(getResources().getColor(R.color.orange_bg));
			} else {
				mAccountBalanceTV.setTextColor(getResources().getColor(R.color.orange_bg));
			}

			if (mBalanceDetailData.getAccountBalance().getRealBalance() != null && mBalanceDetailData.getAccountBalance().getRealBalance().startsWith("-")) {
				mAccountAvaliableTV.setTextColor(getResources().getColor(R.color.orange_bg));
			} else {
				mAccountAvaliableTV.setTextColor(getResources().getColor(R.color.orange_bg));
			}
		}

		// Set whether or not an account balance exists, so the hint always matches the active tab.
		mAccountBalanceHintTV.setText(getResources().getString(R.string.detail_zongyue));
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id serves as the tab index; views other than the two tab buttons do
		// nothing.
		setTabSelection(v.getId(), true);
	}

	/**
	 * A fetch starts only when needReload is true; with false, neither case has any effect.
	 */
	private void setTabSelection(int index, boolean needReload) {
		switch (index) {
		case R.id.chagre_detail_bn:
			if (needReload) {
				getCostDetail();
			}
			break;
		case R.id.balance_detail_bn:
			if (needReload) {
				getBalanceDetail();
			}
			break;
		}
	}

	/**
	 * Refetches the cost detail. handleData stores the response in mCostDetailData for the phone
	 * number held by DorsaRixApplication. updateUI ends the refresh, shows an error toast when the
	 * result is null, and otherwise rebuilds the cost tab as in setUIArguments. A null result
	 * replaces any earlier data.
	 */
	private void getCostDetail() {
		new ProgressDialogHandle(getActivity()) {

			@Override
			public String[] initialContent() {
				return null;
			}

			@Override
			public void handleData() {
				// The phone number is kept as a long and sent as its decimal string.
				mCostDetailData = CostUtils.invokeGetCostDetail(Long.toString(DorsaRixApplication.mPhoneNum));
			}

			@Override
			public void updateUI() {
				refresh_root.onRefreshComplete();
				if (null == mCostDetailData) {
					new MyToast(DetailFragment.this.getActivity()).showinfo(DetailFragment.this.getResources().getString(
							R.string.get_cost_detail_error));
				} else {
					initAccountInfoViewTab0();
					if (null != mCostDetailData.getBalanceDetail() && mCostDetailData.getBalanceDetail().size() > 0) {
						mChargeELV.setOnHeaderUpdateListener(DetailFragment.this);
						mChargeELV.setVisibility(View.VISIBLE);
						mChargeAdapter = new CostDetailFragmentAdapter(DetailFragment.this.getActivity(), mCostDetailData.getBalanceDetail());
						mChargeELV.setAdapter(mChargeAdapter);

						// A new adapter starts with all groups collapsed, so this count again
						// equals the group count.
						int groupCount = mChargeELV.getCount();
						for (int i = 0; i < groupCount; i++) {
							mChargeELV.expandGroup(i);
						}
					} else {
						mChargeELV.setVisibility(View.GONE);
						mExpandableListViewHint.setVisibility(View.VISIBLE);
					}

				}
			}
		}.show(0);

	}

	/**
	 * Refetches the balance detail in the same way as getCostDetail. On an empty prepay list it
	 * also shows the no-data title, matching setUIArguments.
	 */
	private void getBalanceDetail() {
		new ProgressDialogHandle(getActivity()) {

			@Override
			public String[] initialContent() {
				return null;
			}

			@Override
			public void handleData() {
				mBalanceDetailData = CostUtils.invokeGetBalanceDetail(Long.toString(DorsaRixApplication.mPhoneNum));
			}

			@Override
			public void updateUI() {
				refresh_root.onRefreshComplete();
				if (null == mBalanceDetailData) {
					new MyToast(DetailFragment.this.getActivity()).showinfo(DetailFragment.this.getResources().getString(
							R.string.get_balance_detail_error));
				} else {
					initAccountInfoViewTab1();

					// The prepay info is an array, so emptiness is checked by length rather than
					// size.
					if (null != mBalanceDetailData.getPrepayInfo() && mBalanceDetailData.getPrepayInfo().length != 0) {
						mChargeELV.setOnHeaderUpdateListener(DetailFragment.this);
						mChargeELV.setVisibility(View.VISIBLE);
						mBlanceAdapter = new BalanceDetailFragmentAdapter(DetailFragment.this.getActivity(), mBalanceDetailData.getPrepayInfo());
						mChargeELV.setAdapter(mBlanceAdapter);

						int groupCount = mChargeELV.getCount();
						for (int i = 0; i < groupCount; i++) {
							mChargeELV.expandGroup(i);
						}
					} else {
						mChargeELV.setVisibility(View.GONE);
						mExpandableListViewHint.setVisibility(View.VISIBLE);
						mNodataTitle.setVisibility(View.VISIBLE);
					}
				}
			}
		}.show(0);

	}

	/**
	 * Returns the header for the active tab and inflates a new one only when none exists or the
	 * layout kind changed. Example: the first call on the cost tab inflates detail_group and sets
	 * isCostLayout to true; after a switch to balance, the flag is false while isCostLayout is
	 * true, so balance_group is inflated and isCostLayout becomes false.
	 */
	@Override
	public View getPinnedHeader() {
		if (CostUtils.ISCOSTDETAIL) {
			if (null == mHeaderView) {
				isCostLayout = true;
				mHeaderView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.detail_group, null);
			} else {
				if (!isCostLayout) {
					isCostLayout = true;
					mHeaderView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.detail_group, null);
				}
			}
		} else {
			if (null == mHeaderView) {
				isCostLayout = false;
				mHeaderView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.balance_group, null);
			} else {
				if (isCostLayout) {
					isCostLayout = false;
					mHeaderView =  (ViewGroup) getActivity().getLayoutInflater().inflate( R.layout.balance_group, null );
				}
			}
		}

		// Applied on every call, so a newly inflated header also gets full width and content
		// height.
		mHeaderView.setLayoutParams(mll);
		return mHeaderView;
	}

	@Override
	public void updatePinnedHeader(int firstVisibleGroupPos) {
		if (CostUtils.ISCOSTDETAIL && null != mChargeAdapter) {
			BalanceDetail firstVisibleGroup = (BalanceDetail) mChargeAdapter.getGroup(firstVisibleGroupPos);
			TextView month = (TextView) (mHeaderView.findViewById(R.id.detail_month));
			TextView income = (TextView) (mHeaderView.findViewById(R.id.detail_income));
			TextView left = (TextView) (mHeaderView.findViewById(R.id.detail_left));
			TextView expend = (TextView) (mHeaderView.findViewById(R.id.detail_expend));

			TextView mDetailSymbol0 = (TextView) mHeaderView.findViewById(R.id.detail_symbol_0);
			TextView mDetailSymbol1 = (TextView) mHeaderView.findViewById(R.id.detail_symbol_1);

			month.setText(firstVisibleGroup.getMonth());
			income.setText(firstVisibleGroup.getRealIncomeAmount());
			left.setText(firstVisibleGroup.getPreMonthBalance());

			if (firstVisibleGroup.getOutgoAmount().startsWith("-")) {
				expend.setText(firstVisibleGroup.getOutgoAmount().substring(1));
			} else {
				expend.setText(firstVisibleGroup.getOutgoAmount());
			}

			if (firstVisibleGroupPos == 0) {
				mDetailSymbol0.setVisibility(View.VISIBLE);
				mDetailSymbol1.setVisibility(View.VISIBLE);
				income.setTextColor(getResources().getColor(R.color.orange_bg));
				// An empty previous-month balance leaves the left amount's colour as it was.
				if (!TextUtils.isEmpty(firstVisibleGroup.getPreMonthBalance())) {
					if (firstVisibleGroup.getPreMonthBalance().startsWith("-")) {
						left.setTextColor(getResources().getColor(R.color.orange_bg));
					} else {
						left.setTextColor(getResources().getColor(R.color.orange_bg));
					}
				}
				expend.setTextColor(getResources().getColor(R.color.global_red));
			} else {
				mDetailSymbol0.setVisibility(View.INVISIBLE);
				mDetailSymbol1.setVisibility(View.INVISIBLE);
				income.setTextColor(getResources().getColor(R.color.grey_text6));
				left.setTextColor(getResources().getColor(R.color.grey_text6));
				expend.setTextColor(getResources().getColor(R.color.grey_text6));
			}
		}
	}

	@Override
	public View getMyScrollView() {
		return refresh_root;
	}

	@Override
	public boolean setNeedScrollTitle() {
		return CostUtils.ISCOSTDETAIL;
	}

}
