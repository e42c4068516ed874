/*
 * Hosts a four-tab home screen (home, bill detail, apps, more) in one container and switches
 * between them with fragment transactions, keeping at most one live instance of each fragment.
 * setTabSelection is the single entry point for showing a tab: clicks, intent extras read in
 * onResume, local broadcasts and the completion callbacks of the bill requests all route through
 * it. Cost and balance detail results are cached in fields and handed to the detail fragment as
 * arguments. onResume also sends the user back to the splash screen when no phone number is set,
 * starts a silent re-login when needed, and opens a page requested through the intent.
 */
package dorsarix.palm.android.activity.entry;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.mainfragments.AppFragment;
import dorsarix.palm.android.activity.mainfragments.DetailFragment;
import dorsarix.palm.android.activity.mainfragments.IndexFragment;
import dorsarix.palm.android.activity.mainfragments.MoreFragment;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetBalanceDetailResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCostDetailResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.CostUtils;
import dorsarix.palm.android.utils.LoginUtils;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;
import dorsarix.palm.android.widget.MyToast;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.statistic.easytrace.EasyTraceFragmentActivity;

/**
 * Tab state lives in currPageIndex plus the four fragment fields; every change to them should go
 * through setTabSelection so the hide and show calls and the tab highlighting stay consistent.
 */
public class MainActivity extends EasyTraceFragmentActivity implements OnClickListener {
	private static MyLogger logger = MyLogger.getLogger(MainActivity.class
			.getName());

	//用来登录后区分，还是取消登录的
	public static boolean MTOP_NEED_UNINIT = true;

	/**
	 * 用于展示消息的Fragment
	 */
	private IndexFragment indexFragment;

	/**
	 * 用于展示号码详单的Fragment
	 */
	private DetailFragment detailFragment;

	/**
	 * 用于展示应用的Fragment
	 */
	private AppFragment appFragment;
	
	/**
	 * 更多的Fragment
	 */
	private MoreFragment moreFragment;

	/**
	 * Cached cost detail result, filled by getCostDetail and reset to null by CHANGE_NUMBER_ACTION
	 * so the next request for it reloads.
	 */
	private MtopDorsarixAppServiceGetCostDetailResponseData mCostDetailData;

	/**
	 * Cached balance detail result from getBalanceDetail; unlike the cost cache, nothing in this
	 * class clears it.
	 */
	private MtopDorsarixAppServiceGetBalanceDetailResponseData mBalanceDetailData;

	/**
	 * 刷新标签
	 */
	private final int REFRESH_TAG_NEW = 1;

	/**
	 * 广播
	 */
	private BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * 消息界面布局
	 */
	private View indexLayout;

	/**
	 * 详单界面布局
	 */
	private View detailLayout;

	/**
	 * 应用界面布局
	 */
	private View appLayout;

	/**
	 * 更多界面布局
	 */
	private View moreLayout;

	/**
	 * 消息界面图片
	 */
	private ImageView indexImage;

	/**
	 * 详单界面图片
	 */
	private ImageView detailImage;

	/**
	 * 应用界面图片
	 */
	private ImageView appImage;

	/**
	 * 更多界面图片
	 */
	private ImageView moreImage;

	/**
	 * 消息界面标题文本
	 */
	private TextView indexText;

	/**
	 * 详单界面标题文本
	 */
	private TextView detailText;

	/**
	 * 应用界面标题文本
	 */
	private TextView appText;

	/**
	 * 更多界面标题文本
	 */
	private TextView moreText;

	/**
	 * 当前界面的标签
	 */
	private int currPageIndex = -1;

	/**
	 * Kept in a field so ReloginErrorConfirmClickListen can dismiss the same dialog that reLogin
	 * created.
	 */
	private AliDialog mAlertDialog;

	/**
	 * 用于对Fragment进行管理
	 */
	private FragmentManager fragmentManager;

	/**
	 * 打开url中的参数
	 */
	private String atbRootURL;

	// 小米引导
	private View maskImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initViews, because initViews looks up the tab views and
		// the mask view in it.
		setContentView(R.layout.activity_main);

		initViews();
		fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager has already restored the old
		// fragments, so they are looked up again by the same tags used in transaction.add;
		// otherwise setTabSelection would add a second copy of each.
		if (savedInstanceState != null) {
			indexFragment = (IndexFragment) fragmentManager.findFragmentByTag("IndexFragment");
			detailFragment = (DetailFragment) fragmentManager.findFragmentByTag("DetailFragment");
			appFragment = (AppFragment) fragmentManager.findFragmentByTag("AppFragment");
			moreFragment = (MoreFragment) fragmentManager.findFragmentByTag("MoreFragment");
		}
		//默认设置为第0个页面
		setTabSelection(0, -1);
	
		// Runs after the first tab selection, so indexFragment already exists when the guide mask
		// toggles it.
		startGuideMask();
	}

	// 展示需要跳转到子页面的Activity
	private void showPushActivity(String url, String title) {
		if (url.contains("ZT://")) {
			final String activityName = url.substring(
					url.indexOf("ZT://") + 5, url.length());
			logger.error("overrideURL activityName = " + activityName);
			// 只有需要展示的时候，才有必要打开Activity
			try {
				// Class.forName only checks that the class exists in this process before an intent
				// is built; a missing class is logged and nothing is opened.
				Class<?> clzz = Class.forName(activityName);
				if (clzz != null) {
					Handler mHandler = new Handler();
					// The start is delayed by 800 ms and always targets the app's own package
					// name, so only activities inside this app can be reached this way.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent();
							intent.setClassName("dorsarix.palm.android",
									activityName);
							MainActivity.this.startActivity(intent);
						}
					}, 800);
				}
			} catch (ClassNotFoundException e) {
				logger.error("startActivitybyUrl ClassNotFoundException = "
						+ e.toString());
			}
		} else {
			// 展示特殊的Activity
			Intent mIntent = new Intent(this, WVwebview.class);
			// The web page is opened with the JS bridge on, and with the navigation bar and
			// loading indicator off.
			ParamsParcelable params = new ParamsParcelable();
			params.setJsbridgeEnabled(true);
			params.setNavBarEnabled(false);
			params.setShowLoading(false);
			mIntent.putExtra("URL", url);
			mIntent.putExtra("TITLE", title);
			mIntent.putExtra("PARAMS", params);
			startActivity(mIntent);
		}
	}

	/**
	 * 初始化UI、绑定相应的事件
	 * 
	 */
	private void initViews() {
		indexLayout = findViewById(R.id.index_layout);
		detailLayout = findViewById(R.id.detail_layout);
		appLayout = findViewById(R.id.app_layout);
		moreLayout = findViewById(R.id.more_layout);
		indexImage = (ImageView) findViewById(R.id.index_image);
		detailImage = (ImageView) findViewById(R.id.detail_image);
		appImage = (ImageView) findViewById(R.id.app_image);
		moreImage = (ImageView) findViewById(R.id.more_image);
		indexText = (TextView) findViewById(R.id.index_text);
		detailText = (TextView) findViewById(R.id.detail_text);
		appText = (TextView) findViewById(R.id.app_text);
		moreText = (TextView) findViewById(R.id.more_text);
		indexLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		appLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

		// The receiver is registered on the local broadcast manager, so only broadcasts sent
		// inside this app reach it; onDestroy unregisters it.
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// 添加判断条件
		intentFilter.addAction("CHANGE_NUMBER_ACTION");
		intentFilter.addAction("CHANGE_TAB_ACTION");
		intentFilter.addAction("REFUSH_HOME_PAGE");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mBroadcastReceiver, intentFilter);

		maskImage = (View) findViewById(R.id.mask_img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A phone number of 0 means nobody is logged in: the splash screen is opened instead, and
		// MTOP_NEED_UNINIT is cleared so the following onDestroy does not log the uninit.
		if (DorsaRixApplication.mPhoneNum == 0) {
			MTOP_NEED_UNINIT = false;
			Intent mIntent = new Intent(this, SplashActivity.class);
			startActivity(mIntent);
			finish();
			return;
		}
		if (LoginUtils.isNeedReLogin()) {
			reLogin();
		}
		// These extras come either from the launching intent or from the one stored by
		// onNewIntent.
		Intent mIntent = getIntent();
		String url = mIntent.getStringExtra("URL");
		String title = mIntent.getStringExtra("TITLE");
		atbRootURL = mIntent.getStringExtra("ATB_ROOTURL");
		String mJumpTabIndex = mIntent.getStringExtra("JUMP_TAB_INDEX");
		mIntent.getStringExtra("test");
		if (!TextUtils.isEmpty(url)) {
			showPushActivity(url, title);
		}
		// JUMP_TAB_INDEX must be all digits; values 0 to 3 select that tab and any other number
		// falls back to tab 0, so "7" shows the home tab.
		if (!TextUtils.isEmpty(mJumpTabIndex) && TextUtils.isDigitsOnly(mJumpTabIndex)) {
			int mTabIndex = Integer.parseInt(mJumpTabIndex);
			if (mTabIndex > -1 && mTabIndex < 4) {
				setTabSelection(mTabIndex , -1);
			}else{
				setTabSelection(0 , -1);
			}
		}
		// 应用内跳转，清空一下
		this.setIntent(new Intent());
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without storing the new intent, onResume would keep reading the old, already cleared
		// one.
		this.setIntent(intent);
	}

	// 首页显示小米图片
	private void startGuideMask() {
		// The "isShow" flag in the "Main_MASK" preferences makes the mask appear once per install;
		// it is written as soon as the mask is shown, so a mask that is never tapped is still not
		// shown again.
		SharedPreferences prefs = getSharedPreferences(
				"Main_MASK", 0);
		boolean isShow = prefs.getBoolean("isShow",
				false);
		if (!isShow) {
			if(indexFragment!=null){
				// While the mask covers the screen the home fragment's own element is hidden, and
				// it is shown again when the mask is tapped.
				indexFragment.showXiaomi(false);
			}
			maskImage.setVisibility(View.VISIBLE);
			maskImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(indexFragment!=null){
						indexFragment.showXiaomi(true);
					}
					maskImage.setVisibility(View.GONE);
				}
			});

			SharedPreferences share = prefs;
			SharedPreferences.Editor edite = share.edit();
			edite.putBoolean("isShow", true);
			edite.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		// The static flag is reset to true afterwards, so skipping the log when going to the
		// splash screen applies to this single destroy only.
		if (MTOP_NEED_UNINIT) {
			logger.info(" MainActivity MtopSDK.unInit()");
		}
		// 取消登陆后需要unInit
		MTOP_NEED_UNINIT = true;
		TBS.uninit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// CommonUtils decides whether the back key is consumed here; only keys it does not handle
		// reach the default behaviour.
		if (CommonUtils.handleBackKey(keyCode, event, this)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 每天第一次加载或者用户需要登录的时候，需要重新登陆
	 */
	private String reLoginRet = null;

	/**
	 * reLoginRet carries the result from handleData to updateUI. null shows an error toast, a
	 * value ending in "SUCCESS" does nothing, and any other value is shown as the dialog text,
	 * whose confirm button logs the user out.
	 */
	private void reLogin() {
		new ProgressDialogHandle(this) {
			@Override
			public String[] initialContent() {
				return null;
			}

			@Override
			public void handleData() {
				// 重新登录，获取信息
				reLoginRet = LoginUtils.invokeAutoLogin();
			}

			@Override
			public void updateUI() {
				if (reLoginRet == null) {
					new MyToast(MainActivity.this).showinfo(getResources()
							.getString(R.string.relogin_error));
				} else if (reLoginRet.endsWith("SUCCESS"))
					;
				else {
					mAlertDialog = CreateDialog.alertDialog(MainActivity.this,
							getString(R.string.update_title), reLoginRet, null,
							new ReloginErrorConfirmClickListen());
				}
			}
		}.show(0);
	}

	/**
	 * 如果未来详单数据，就需要发送请求了
	 */
	private void getCostDetail() {
		logger.info("enter getCostDetail");
		// On success this selects tab 1 with billType 0, which passes the new result to the detail
		// fragment under "COST_DETAIL"; on failure the current tab stays as it is.
		new ProgressDialogHandle(this) {
			@Override
			public String[] initialContent() {
				return null;
			}

			@Override
			public void handleData() {
				// 获取话费详单
				mCostDetailData = CostUtils.invokeGetCostDetail(Long
						.toString(DorsaRixApplication.mPhoneNum));
			}

			@Override
			public void updateUI() {
				if (mCostDetailData == null) {
					new MyToast(MainActivity.this).showinfo(getResources()
							.getString(R.string.get_cost_detail_error));
				} else {
					setTabSelection(1, 0);
				}
			}
		}.show(0);
	}

	/**
	 * 获取账户详单.
	 */
	private void getBalanceDetail() {
		logger.info("enter getBalanceDetail");
		// Works like getCostDetail, but success selects tab 1 with billType 1, so the result is
		// passed under "BALANCE_DETAIL".
		new ProgressDialogHandle(this) {
			@Override
			public String[] initialContent() {
				return null;
			}

			@Override
			public void handleData() {
				// 获取账户详单
				mBalanceDetailData = CostUtils.invokeGetBalanceDetail(Long
						.toString(DorsaRixApplication.mPhoneNum));
			}

			@Override
			public void updateUI() {
				if (mBalanceDetailData == null) {
					new MyToast(MainActivity.this).showinfo(getResources()
							.getString(R.string.get_balance_detail_error));
				} else {
					setTabSelection(1, 1);
				}
			}
		}.show(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_layout:
			// 当点击消息tab时，选中第1个tab
			setTabSelection(0, -1);
			break;
		case R.id.detail_layout:
			// 当点击账户详单tab时，选中第2个tab
			if (currPageIndex != 1) {
				getCostDetail();
			} else {
				setTabSelection(1, -1);
			}
			break;
		case R.id.app_layout:
			// 当点击应用tab时，选中第3个tab
			setTabSelection(2, -1);
			break;
		case R.id.more_layout:
			// 当点击更多tab时，选中第4个tab
			setTabSelection(3, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示消息，1表示详单，2表示应用,3表示更多。
	 */
	private void setTabSelection(int index, int billType) {

		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// billType tells which data goes with the tab: -1 means none, and on tab 1, 0 means cost
		// detail and 1 means balance detail. On tab 0, a value equal to REFRESH_TAG_NEW (also 1)
		// rebuilds the home fragment.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 判断是否需要加载
		boolean needFresh = true;
		if (currPageIndex == index) {
			needFresh = false;
		}
		// 是否需要进行特效
		if (currPageIndex != -1 && index != currPageIndex) {
			if (index < currPageIndex) {
				transaction.setCustomAnimations(R.anim.alipay_left_in,
						R.anim.alipay_right_out);
			} else {
				transaction.setCustomAnimations(R.anim.alipay_right_in,
						R.anim.alipay_left_out);
			}
		}
		// On the first call the previous page name is "", because currentPageName maps -1 to the
		// empty string.
		TBS.Page.enterWithPageName(currentPageName(currPageIndex),
				currentPageName(index));
		currPageIndex = index;
		// 先隐藏掉所有的Fragment,以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		Bundle mArgument = new Bundle();
		switch (index) {
		case 0:
			// 当点击了消息tab时，改变控件的图片和文字颜色
			indexImage.setImageResource(R.drawable.index_selected);
			indexText
					.setTextColor(getResources().getColor(R.color.global_red));
			// On a refresh the old home fragment is removed in the same transaction before the new
			// one is added under the same tag, so only one fragment with that tag exists.
			if (indexFragment == null || billType == REFRESH_TAG_NEW) {
				// 如果IndexFragment为空或需要刷新，则创建一个并添加到界面上
				if (indexFragment != null) {
					transaction.remove(indexFragment);
				}
				indexFragment = new IndexFragment();
				transaction.add(R.id.content, indexFragment, "IndexFragment");
			} else {
				// 如果IndexFragment不为空，则直接将它显示出来
				transaction.show(indexFragment);
				// Returning to the home tab from another tab reloads its data; selecting it again
				// while it is showing does not.
				if (needFresh) {
					indexFragment.refushHomePageDetail(true);
				}

			}
			break;
		case 1:
			detailImage.setImageResource(R.drawable.detail_selected);
			detailText.setTextColor(getResources()
					.getColor(R.color.global_red));
			// CostUtils.ISCOSTDETAIL is a static flag that records which kind of bill was loaded
			// last; with billType -1 it is left unchanged.
			if (billType == 0) {
				CostUtils.ISCOSTDETAIL = true;
				mArgument.putSerializable("COST_DETAIL", mCostDetailData);
			} else if (billType == 1) {
				CostUtils.ISCOSTDETAIL = false;
				mArgument.putSerializable("BALANCE_DETAIL", mBalanceDetailData);
			}
			if (detailFragment == null) {
				// 如果DetailFragment为空，则创建一个并添加到界面上
				detailFragment = new DetailFragment();
				// 将参数传给DetailFragment
				detailFragment.setArguments(mArgument);
				transaction.add(R.id.content, detailFragment, "DetailFragment");
			} else {
				// 如果DetailFragment不为空，则直接将它显示出来
				if (billType == -1) {
					transaction.show(detailFragment);
				} else {
					detailFragment.setUIArguments(mArgument);
					transaction.show(detailFragment);
				}
			}
			break;
		case 2:
			appImage.setImageResource(R.drawable.app_selected);
			appText.setTextColor(getResources().getColor(R.color.global_red));
			if (appFragment == null) {
				// 如果AppFragment为空，则创建一个并添加到界面上
				appFragment = new AppFragment();
				// 如果AppFragment为空，并且有打开一级页面的参数，首次打开，需要处理一次参数
				if (!TextUtils.isEmpty(atbRootURL)) {
					mArgument.putString("RESULT", atbRootURL);
					atbRootURL = null;
					appFragment.setArguments(mArgument);
				}

				transaction.add(R.id.content, appFragment, "AppFragment");
			} else {
				// 如果AppFragment不为空，并且有打开一级页面的参数，需要处理一次参数
				if (!TextUtils.isEmpty(atbRootURL)) {
					mArgument.putString("RESULT", atbRootURL);
					atbRootURL = null;
					appFragment.setUIArguments(mArgument);
				}

				// 如果AppFragment不为空，则直接将它显示出来
				transaction.show(appFragment);
			}
			break;
		case 3:
			moreImage.setImageResource(R.drawable.more_selected);
			moreText.setTextColor(getResources().getColor(R.color.global_red));
			if (moreFragment == null) {
				moreFragment = new MoreFragment();
				transaction.add(R.id.content, moreFragment, "MoreFragment");
			} else {
				transaction.show(moreFragment);
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets this run even after the activity state has been saved,
		// which can happen when it is called from a broadcast or from a request callback rather
		// than a click.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The returned names match the tags used when the fragments are added; indexes outside 0 to 3
	 * give "".
	 */
	private String currentPageName(int posi) {
		String pageNmae = "";
		switch (posi) {
		case 0:
			pageNmae = "IndexFragment";
			break;
		case 1:
			pageNmae = "DetailFragment";
			break;
		case 2:
			pageNmae = "AppFragment";
			break;
		case 3:
			pageNmae = "MoreFragment";
			break;
		default:
			pageNmae = "";
			break;
		}
		return pageNmae;
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Every tab is reset to its unselected icon and grey text before setTabSelection
		// highlights the chosen one in red.
		indexImage.setImageResource(R.drawable.index_unselected);
		indexText.setTextColor(Color.parseColor("#82858b"));
		detailImage.setImageResource(R.drawable.detail_unselected);
		detailText.setTextColor(Color.parseColor("#82858b"));
		appImage.setImageResource(R.drawable.app_unselected);
		appText.setTextColor(Color.parseColor("#82858b"));
		moreImage.setImageResource(R.drawable.more_unselected);
		moreText.setTextColor(Color.parseColor("#82858b"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {

		// Fragments that were never created are skipped, so only existing fragments are hidden.
		if (appFragment != null) {
			transaction.hide(appFragment);
		}
		if (detailFragment != null) {
			transaction.hide(detailFragment);
		}
		if (indexFragment != null) {
			transaction.hide(indexFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}

	}

	private class ReloginErrorConfirmClickListen implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before logout so it does not stay on screen while
			// CommonUtils.loginOut runs.
			AliDialog.dismiss(MainActivity.this, mAlertDialog);
			CommonUtils.loginOut(MainActivity.this);
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				// After a number change only the cost cache is dropped; the home tab is rebuilt
				// and shown even when another tab is active.
				if (intent.getAction().equals("CHANGE_NUMBER_ACTION")) {
					// 换号首页是进行刷新
					mCostDetailData = null;
					setTabSelection(0, REFRESH_TAG_NEW);
				} else if (intent.getAction().equals("CHANGE_TAB_ACTION")) {
					// The "tab" extra picks the bill type: 0 means cost detail and 1 means balance
					// detail, each loaded only when not cached, and any other value, including a
					// missing extra (-1), is ignored.
					int tabTag = intent.getIntExtra("tab", -1);
					if (tabTag == 0) {
						// 点击详单
						if (null == mCostDetailData) {
							// 当点击账户详单tab时，选中第2个tab
							getCostDetail();
						} else {
							setTabSelection(1, 0);
						}
					} else if (tabTag == 1) {
						// 点击账本
						if (null == mBalanceDetailData) {
							getBalanceDetail();
						} else {
							setTabSelection(1, 1);
						}
					}

				} else if (intent.getAction().equals("REFUSH_HOME_PAGE")) {
					// This relies on indexFragment existing; the tab 0 selection made in onCreate
					// creates it if needed.
					indexFragment.refushHomePageDetail(true);
				}
			}
		}
	}
}
