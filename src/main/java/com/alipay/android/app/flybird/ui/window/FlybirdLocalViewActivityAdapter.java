/*
 * Hosts a stack of local settings pages inside an Activity and acts as the form shower that the
 * window manager drives for one business id. On create, the business id is read from the launching
 * Intent, the trade is checked to be paying, this shower is registered with the window manager,
 * and a root page is pushed and shown. After that, nextView and preView push and pop LocalViewData
 * entries, and each entry's page replaces the content of the local_view_layout container. Loading,
 * dialogs, toasts and the mask are posted to the UI thread, and they share mProgress, mMaskDialog
 * and mCurrentPage. dispose finishes the Activity and then tells the listener to exit or to close
 * the shower.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewNoPwd;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewPage;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewSettingChannel;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewSettingMain;
import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.flybird.ui.window.widget.SystemDefaultDialog;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.ui.quickpay.window.OnResultReceived;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class FlybirdLocalViewActivityAdapter extends FlybirdIFormShower implements FlybirdLocalViewOperation{


	/**
	 * Business id of the trade; 0 means none yet. handleRestore fills it from saved state only
	 * while it is 0, and init always overwrites it from the Intent.
	 */
	public int mBizId = 0;

	/**
	 * The root page sits at the bottom of the stack. preView pops the top and peeks at the next
	 * one, so it needs at least two entries or peek throws EmptyStackException.
	 */
	private Stack<LocalViewData> mLocalViewDataStack = new Stack<LocalViewData>();

	private Dialog mMaskDialog;

	private MiniProgressDialog mProgress;

	private ImageView maskImageView = null;
	//设置安全工具的入口
	public static final String VIEW_NAME_SETTING_CHANNEL = "setting-channel";
	/**
	 * Name given to the root entry by init, even when channel mode builds a channel page for it.
	 */
	public static final String VIEW_NAME_SETTING_MAIN = "setting-home";
	public static final String VIEW_NAME_SETTING_NOPWD = "setting_nopwd";

	/**
	 * Page that receives updateViewData, onBack and reShowSettingDialog. onKeyDown dereferences it
	 * without a null check, so it must be set before the back key arrives.
	 */
	private FlybirdLocalViewPage mCurrentPage = null;

	/**
	 * Held weakly so the adapter does not keep the listener alive. Every use checks get() for
	 * null.
	 */
	private WeakReference<FlybirdOnFormEventListener> mListener;

	/**
	 * Channel entry kept when it is popped, so a later nextView to the channel reuses the same
	 * page instance instead of building a new one. dispose clears it.
	 */
	private LocalViewData mSettingChannelData = null;

	@Override
	public void oncreate(Bundle savedInstanceState, Activity mActivity) {
		this.mActivity = mActivity;
		mActivity.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mActivity.setContentView(ResUtils.getLayoutId("flybird_local_view_layout"));
		// When restore or init fails, finish routes to dispose, which closes the Activity and
		// notifies the listener.
		if(!handleRestore(savedInstanceState)){
			finish();
		}
	}



	/**
	 * 恢复业务id并检查对应的交易，然后初始化
	 *
	 * @param savedInstanceState
	 * @return
	 */
	private boolean handleRestore(Bundle savedInstanceState) {
		// With saved state present, the trade for the id must still exist in TradeManager, or the
		// shower gives up. Without saved state, the Intent check runs directly.
		if (savedInstanceState != null) {
			if (mBizId == 0) {
				mBizId = savedInstanceState.getInt("CallingPid");
			}
			TradeManager tm = TradeManager.getInstance();
			if (tm == null) {
				return false;
			}
			Trade mTrade = tm.getTradeByBizId(mBizId);
			if (mTrade == null) {
				return false;
			}
		}
		final Intent intent = mActivity.getIntent();
		return init(intent);
	}


	private boolean init(Intent intent) {
		// A missing extra yields 0, which throws below and is caught, so init returns false after
		// recording the error.
		mBizId = intent.getIntExtra("CallingPid", 0);
		try {
			if (mBizId == 0) {
				throw new AppErrorException("no biz id(18)");
			}
			// A trade that is not paying fails quietly, with no statistic recorded.
			if (!TradeManager.getInstance().isPaying(mBizId)) {
				return false;
			}

			final FlybirdWindowManager uiManager = FlyBirdTradeUiManager
					.getInstance().getWindowManager(mBizId);

			// Registers this shower before any page exists, so window-manager callbacks that
			// arrive early find mCurrentPage still null.
			uiManager.onWindowLoaded(this);

		} catch (final AppErrorException e) {
			StatisticManager.putFieldError("ex", e.getClass().getName(), e);
			LogUtils.printExceptionStackTrace(e);
			return false;
		}
		initContentView(VIEW_NAME_SETTING_MAIN);
		return true;
	}

	/**
	 * 初始化view
	 */
	private void initContentView(String name){
		LocalViewData data = new LocalViewData();
		data.name = name;
		// Channel mode picks the channel page for the root, but the entry keeps the passed name.
		// preView's channel check therefore never caches the root entry.
		if(ExternalinfoUtil.isSettingChannelMode(mBizId)){
			FlybirdLocalViewSettingChannel mPage = new FlybirdLocalViewSettingChannel(mActivity, mBizId, this);
			data.page = mPage;
			mLocalViewDataStack.add(data);
			mCurrentPage = mPage;
			showContentView(mPage.getContentView());
		}else{
			FlybirdLocalViewSettingMain mPage = new FlybirdLocalViewSettingMain(mActivity, mBizId, this);
			data.page = mPage;
			mLocalViewDataStack.add(data);
			mCurrentPage = mPage;
			showContentView(mPage.getContentView());
		}
	}

	/**
	 * 显示创建的view
	 *
	 * @param contentView
	 */
	private void showContentView(View contentView) {
		// The container's children are removed before the new view is added. If the layout id is
		// not found, nothing is shown.
		LinearLayout mainLayout = (LinearLayout) mActivity.findViewById(ResUtils.getId("local_view_layout"));
		if(mainLayout!=null){
			mainLayout.removeAllViews();
			mainLayout.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void preView(String viewName) {
		// viewName is ignored. Example: the stack [main, channel] pops channel, caches it in
		// mSettingChannelData, makes main current and resumes it.
		LocalViewData data = mLocalViewDataStack.pop();

		if(VIEW_NAME_SETTING_CHANNEL.equals(data.name)){
			mSettingChannelData = data;
		}

		mCurrentPage = mLocalViewDataStack.peek().page;
		showContentView(mCurrentPage.getContentView());
		mCurrentPage.onResume();
	}

	@Override
	public void nextView(String viewName) {

		// Only the channel and no-password names are handled. Any other name leaves the stack and
		// the current page unchanged.
		if(VIEW_NAME_SETTING_CHANNEL.equals(viewName)){
			if(mSettingChannelData == null){
				LocalViewData data = new LocalViewData();
				FlybirdLocalViewSettingChannel mPage = new FlybirdLocalViewSettingChannel(mActivity, mBizId, this);
				data.page = mPage;
				data.name = viewName;
				mLocalViewDataStack.add(data);

				mCurrentPage = mPage;

			}else{
				mCurrentPage = mSettingChannelData.page;
				// The cached entry is pushed again as the same object, and mSettingChannelData
				// still points to it.
				mLocalViewDataStack.add(mSettingChannelData);
			}
			showContentView(mCurrentPage.getContentView());
		}else if(VIEW_NAME_SETTING_NOPWD.equals(viewName)){
			LocalViewData data = new LocalViewData();
			FlybirdLocalViewNoPwd mPage = new FlybirdLocalViewNoPwd(mActivity,
					mBizId, this);
			data.page = mPage;
			data.name = viewName;
			mLocalViewDataStack.add(data);

			showContentView(mPage.getContentView());
			if (mCurrentPage != null) {
				// The new no-password page is seeded with the previous page's frame, so this must
				// run before mCurrentPage is switched below.
				mPage.updateViewData(mCurrentPage.mFrame);
			}
			mCurrentPage = mPage;
		}
	}

	@Override
	public void openActivity(Intent intent,
			OnResultReceived onResultReceived) {
		try {
			// A callback selects startActivityForResult with request code 0. The callback itself
			// is not stored, and onActivityResult here does nothing.
			if (onResultReceived != null) {
				mActivity.startActivityForResult(intent, 0);
			} else {
				mActivity.startActivity(intent);
			}
		} catch (final Throwable t) {
			StatisticManager.putFieldError("ex", t.getClass().getName(), t);
			LogUtils.printExceptionStackTrace(t);
		}
	}

	@Override
	public void dispose() {
		// Resets shared helpers and drops the channel cache, then posts the mask dismissal and the
		// Activity finish to the UI thread. The listener below is notified synchronously, so it
		// may run before that posted finish.
		BlockEditModeUtil.getInstance().dispose();
		MspAssistUtil.resetResource();
		mSettingChannelData = null;
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mMaskDialog != null) {
						mMaskDialog.dismiss();
						mMaskDialog = null;
					}
					mActivity.finish();
				}
			});
		}

		// Setting requests get an Exit action event. Other requests ask the listener to close the
		// local view shower.
		if(ExternalinfoUtil.isSettingRequest(mBizId)){
			if(mListener!=null&&mListener.get()!=null){
				mListener.get().onEvent(new FlybirdActionType(FlybirdActionType.Type.Exit));
			}
		}else if(mListener!=null&&mListener.get()!=null){
			mListener.get().finishLocalViewShower();//finish window
		}
	}



	@Override
	public void setOnFormEventLinstener(FlybirdOnFormEventListener listener) {
		mListener = new WeakReference<FlybirdOnFormEventListener>(listener);
	}

	@Override
	public void showContentView(View mFlybirdView, int entryAnim, final FlybirdWindowFrame frame) {
		// 加载数据
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					//更新当前页面的数据
					if (mCurrentPage != null) {
						mCurrentPage.updateViewData(frame);
					}
					dismissLoading();
					removeMaskView();
				}
			});
		}
	}

	@Override
	public void showLoading(final String... message) {
		if (mActivity.isFinishing())
			return;
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String msg = mActivity.getString(ResUtils
						.getStringId("mini_loading"));
				// The first vararg, if present, overrides the default loading text. For example,
				// showLoading("A") shows "A".
				if (message != null && message.length > 0) {
					msg = message[0];
				}
				// A dialog that is already showing only has its text updated, which avoids
				// stacking a second dialog.
				if (mProgress != null && mProgress.isShowing()) {
					if (!TextUtils.equals(mProgress.getProgressMessage(), msg)) {
						mProgress.setMessage(msg);
					}
				} else {
					dismissLoading();

					if (mProgress == null) {
						mProgress = new MiniProgressDialog(mActivity,mBizId);
					}
					mProgress.setCancelable(false);
					mProgress.setMessage(msg);
					try {
						// Any toast is cancelled first so it does not overlap the progress dialog.
						// Show failures, such as a window that has gone, are recorded and logged.
						CustomToast.cancalToast();
						mProgress.show();
					} catch (Exception exp) {
						StatisticManager.putFieldError("ex", exp.getClass().getName(), exp);
						LogUtils.printExceptionStackTrace(exp);
					}
				}

			}
		});
	}

	@Override
	public void dismissLoading() {
		// Runs on the caller's thread. The field is nulled only when the dialog was showing, so
		// the next showLoading builds a fresh dialog.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * 显示dialog(错误提示)
	 */
	private DialogInterface mCurrentDialog;
	@Override
	public void showDialog(final String title, final String message,
			final String positiveButton, final FlybirdActionType positiveEvent,
			final String negativeButton, final FlybirdActionType negativeEvent) {
		if (mActivity.isFinishing())
			return;
		// Clearing submit state first lets removeMaskView, called on the UI thread below, actually
		// dismiss the mask.
		GlobalContext.getInstance().setIsSubmitState(false);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				dismissLoading();
				removeMaskView();
				String t = title;
				if (TextUtils.isEmpty(title)) {
					t = mActivity.getString(ResUtils.getStringId("mini_error_title_default"));
				}
				DialogInterface.OnClickListener lpSure = null;
				DialogInterface.OnClickListener lpCancel = null;
				// A null event leaves that button without a click listener.
				if (positiveEvent != null) {
					lpSure = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onDialogButtonClick(positiveEvent);
							dialog.dismiss();
						}

					};
				}

				if (negativeEvent != null) {
					lpCancel = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the negative button is guarded. A second click on the same
							// dialog is ignored because mCurrentDialog already equals it.
							if(mCurrentDialog != dialog){ // 避免过度触发
								mCurrentDialog = dialog;
								onDialogButtonClick(negativeEvent);
								dialog.dismiss();
							}
						}
					};
				}

				SystemDefaultDialog.showDialog(mActivity, t, message, positiveButton, lpSure, negativeButton, lpCancel);
			}
		});
	}

	/**
	 * 点击button事件
	 */
	private void onDialogButtonClick(FlybirdActionType event){
		if (mListener != null && mListener.get()!=null) {
			mListener.get().onEvent(event);
		}
	}

	@Override
	public void showDialog(String title, String message,
			List<FlybirdDialogButton> buttons) {
	}

	@Override
	public void showToast(final String message, final String iconString) {
		GlobalContext.getInstance().setIsSubmitState(false);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// The icon is chosen by substring: "pay_succ" gives the ok icon and "pay_fail"
				// gives the fail icon. Anything else, including empty, gives a centered text
				// toast.
				if (!TextUtils.isEmpty(iconString)
						&& iconString.contains("succ")) {
					CustomToast.showToast(mActivity,
							ResUtils.getDrawableId("mini_icon_ok"), message);
				} else if (!TextUtils.isEmpty(iconString)
						&& iconString.contains("fail")) {
					CustomToast
							.showToast(mActivity,
									ResUtils.getDrawableId("mini_icon_fail"),
									message);
				} else {
					CustomToast.showTextToastCenter(mActivity, message);
				}
			}
		});

	}

	@Override
	public void addMaskView() {
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				// The mask dialog is built once and reused. removeMaskView only dismisses it, and
				// dispose nulls it.
				if (mMaskDialog == null) {
					mMaskDialog = new Dialog(mActivity,
							ResUtils.getStyleId("ProgressDialog"));
					maskImageView = new ImageView(mActivity);

					if (MiniProgressDialog.isSpecialDevice()) {
						maskImageView.setBackgroundColor(Color.TRANSPARENT);
						mMaskDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					} else {
						maskImageView.setBackgroundResource(ResUtils.getColorId("flybird_mask_dialog_bg"));
					}
					mMaskDialog.setContentView(maskImageView);
				}
				// Show can throw if the Activity window is gone. The error is logged and the mask
				// is simply not shown.
				try {
					mMaskDialog.show();
					mMaskDialog.setCanceledOnTouchOutside(false);
					mMaskDialog.setCancelable(false);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}

			}
		});

	}

	@Override
	public void removeMaskView() {
		// While a submit is in progress the mask stays up. showDialog and showToast clear that
		// state first.
		if (!GlobalContext.getInstance().isSubmitState()) {
			mActivity.runOnUiThread(new Runnable() {

				public void run() {
					if (mMaskDialog != null) {
						mMaskDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public Activity getShowerActivity() {
		return this.mActivity;
	}

	@Override
	public View getCurrentView() {
		return null;
	}

	@Override
	public void setAnimMode(int mode) {
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current page gets the first chance to handle back. If it does not consume it, the
		// shower is disposed and false is returned, so default back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 调用各自的操作
			if (mCurrentPage.onBack()) {
				return true;
			}

			dispose();
		}
		return false;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onBncbBack(String resultCode) {
		if (mCurrentPage != null) {
			// "status=0003" is ignored and "status=0009" disposes. Any other code, null included,
			// re-shows the page's setting dialog. Nothing happens without a current page.
			if (resultCode != null && resultCode.contains("status=0003")) {
				return;
			} else if (resultCode != null && resultCode.contains("status=0009")) {
				dispose();
			} else {
				mCurrentPage.reShowSettingDialog();
			}
		}

	}

	@Override
	public void finish() {
		dispose();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void showContentView(int viewName) {
	}


    @Override
    public void showLocalViewLoading() {
        // Called with no message, so the default loading text is used.
        showLoading();
    }

    @Override
    public void openActivity(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (final Throwable t) {
            StatisticManager.putFieldError("ex", t.getClass().getName(), t);
            LogUtils.printExceptionStackTrace(t);
        }
    }

    @Override
    public void onStop() {
        notifyFpAuthTimeout(); // 通知取消指纹操作
    }

    /**
     * Stack entry whose name is matched against the view-name constants in preView and nextView.
     */
    public class LocalViewData {
		public FlybirdLocalViewPage page;
		public String name;
		public JSONObject data;
	}

}
