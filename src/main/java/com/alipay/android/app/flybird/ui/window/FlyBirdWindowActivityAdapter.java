/*
 * Drives a host Activity as the window for a payment trade: on create or a new intent it reads the
 * trade id from the intent, checks the trade is still paying and registers itself with that
 * trade's window manager, finishing the Activity otherwise. After that, callers push views through
 * showContentView and use the loading, dialog, toast and mask methods, which all hop onto the UI
 * thread. The shared state is mCurrentContentView, mPreView, mProgress, mMaskDialog, the
 * in-animation and the last animation start time. The global submit state gates whether loading
 * and mask dismissals actually run, so the dialog and toast methods clear it first.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.android.app.CertPayManager;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.flybird.ui.window.widget.SystemDefaultDialog;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.ui.quickpay.window.OnResultReceived;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Implements the form-shower callbacks on top of mActivity, which this class assigns but does not
 * declare, so it is inherited from FlybirdIFormShower.
 */
public class FlyBirdWindowActivityAdapter extends FlybirdIFormShower {
    /**
     * Held weakly, so every dispatch checks both the reference and its referent; once the listener
     * is collected, Exit and button events are silently dropped.
     */
    private WeakReference<FlybirdOnFormEventListener> mListener;
    /**
     * Read only by the second-button listener of the two-button dialog, to ignore further clicks
     * from a dialog instance already handled.
     */
    private DialogInterface                           mCurrentDialog;
    /**
     * View treated as on screen; it stays null until the first showContentView finishes its entry
     * animation, or takes the no-start-animation path, and while null the next view slides up from
     * the bottom.
     */
    private View                                      mCurrentContentView = null;
    /**
     * A full-screen view left underneath when a non-full-screen view is pushed forward over it; it
     * is removed together with the next replaced view.
     */
    private View                                      mPreView            = null;
    /**
     * Created in showLoading and set back to null by every dismissLoading call.
     */
    private MiniProgressDialog                        mProgress;

    /**
     * Trade id from the "CallingPid" extra (or saved state); 0 means no trade and makes init fail.
     */
    public int                                        mBizId              = 0;
    // CHECKSTYLE:OFF
    public static final int                           ANIMATION_TYPE_PRE  = 0;
    /**
     * ANIMATION_TYPE_PRE selects left-in/right-out and any other value right-in/left-out; NEXT is
     * also the one-shot override mode that setAnimMode can arm.
     */
    public static final int                           ANIMATION_TYPE_NEXT = 1;
    // CHECKSTYLE:ON
    private int                                       mCurrentAnimMode    = ANIMATION_TYPE_PRE;

    /**
     * Cleared for deposit trades so the first view appears without animation; showContentView sets
     * it back to true after that first view.
     */
    private boolean                                   showStartAnim       = true;
    /**
     * Set to true in onStop; nothing in this class resets it.
     */
    private boolean                                   mIsStop             = false;

    @Override
	public void oncreate(Bundle savedInstanceState, Activity activity) {
        // Must be assigned before handleRestore, because both it and init read the Activity and
        // its intent.
        mActivity = activity;
        // Stretches the window to full screen so the bottom-aligned views and the slide-up
        // animation have the whole height to work with.
        mActivity.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 记录trace
        ExceptionUtils.appendTraceLog("_FWAAONCREATE");
        // 还原activity
        if (!handleRestore(savedInstanceState)) {
            // Restore fails when the saved trade is gone, the intent has no id, the trade is not
            // paying or init threw; the Activity then closes at once.
            finish();
        } else {
           // mBizId here is the value init just read from the intent.
           final TradeManager tradeManager = TradeManager.getInstance();
            Trade tb = tradeManager.getTradeByBizId(mBizId);
            Map<String, String> externalInfo = ExternalinfoUtil.parseExternalInfoToMap(tb
                    .getExternalInfo());
            // A substring match, so a biz_type such as "quick_deposit" also disables the start
            // animation; a missing key leaves it on.
            if (externalInfo != null && externalInfo.get("biz_type") != null
                    && externalInfo.get("biz_type").contains("deposit")) {
                showStartAnim = false;
            }

            // Changes the attributes object returned by the window directly to centre it
            // horizontally.
            WindowManager.LayoutParams wParams = mActivity.getWindow().getAttributes();
            wParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reruns init with the new intent, which overwrites mBizId and registers this adapter
        // again with that trade's window manager; the result is ignored, so a failing intent does
        // not finish the Activity.
        init(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact request/result pair closes the window; openActivity uses request code 0,
        // so its results never match.
        if (requestCode == 3000 && resultCode == 100) {
            dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed, whether or not the assistant or a listener acts on it, so
        // the Activity's default back handling never runs; other keys return false.
        boolean bHand = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /** MSP助手优先处理返回键 */
            if (MspAssistUtil.onBackPressed(mCurrentContentView)) {
                // The assistant handled back for the current view, so no Exit event is sent.
                bHand = true;
            } else {
                if (mListener != null && mListener.get() != null) {
                    // Exit is sent only when the listener is still alive, but back is consumed
                    // either way.
                    mListener.get().onEvent(new FlybirdActionType(FlybirdActionType.Type.Exit));
                }
                bHand = true;
            }
        }
        return bHand;
    }

    @Override
    public void onResume() {
        // Local broadcast announcing that this window resumed.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
                new Intent("Action_FlyBirdWindowActivity_OnResume"));
        try {
            // Only when a progress dialog is still showing the cert-pay loading text, and the
            // Activity is not finishing, does resuming run the cert-pay exit; any exception is
            // logged and swallowed.
            if (mProgress != null && mProgress.isShowing()) {
            	String certPayMsg = mActivity.getString(ResUtils.getStringId("mini_loading_certpay")); 
            	if (TextUtils.equals(mProgress.getProgressMessage(), certPayMsg) 
            			&&!mActivity.isFinishing() ) {// 全屏证书支付的特殊处理
                    CertPayManager.certPayExit(mActivity, mBizId, mListener);
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
        // Restart and stop both fire the two timeout notifications inherited from the base class.
        notifyFpAuthTimeout();
        notifyFpRegisterTimeout();
    }

    @Override
    public void onStop() {
        mIsStop = true;
        notifyFpAuthTimeout();
        notifyFpRegisterTimeout();
    }

    /**
     * 启动时还原界面信息
     * 
     * @param savedInstanceState
     */
    private boolean handleRestore(Bundle savedInstanceState) {
        // Returns false early only for a saved state whose trade can no longer be found; in every
        // other case the result comes from init on the Activity's own intent.
        boolean ret = false;
        if (savedInstanceState != null) {
            if (mBizId == 0) {
                // The saved id is used only when none is set yet, and only for the trade-exists
                // check, because init then overwrites mBizId from the intent.
                mBizId = savedInstanceState.getInt("CallingPid");
            }

            TradeManager mgr = TradeManager.getInstance();
            if (null == mgr) {
                return ret;
            }

            Trade tb = mgr.getTradeByBizId(mBizId);
            if (null == tb) {
                return ret;
            }
        }

        // Without saved state this is the only path, so a fresh launch depends entirely on the
        // intent extras.
        Intent itt = mActivity.getIntent();
        ret = init(itt);

        return ret;
    }

    private boolean init(Intent intent) {
        boolean ret = false;
        // A missing extra yields 0, which is rejected just below.
        mBizId = intent.getIntExtra("CallingPid", 0);
        ExceptionUtils.appendTraceLog("_FWAAINIT");
        LogUtils.record(4, "phonecashiermsp#flybird",
                "FlyBirdWindowActivityAdapter.init", "" + mBizId);
        try {
            if (mBizId == 0) {
                // Thrown so the missing-id case goes through the same error recording as other
                // failures and returns false.
                throw new AppErrorException("no biz id(18)");
            }

            TradeManager mgr = TradeManager.getInstance();
            // Only a trade still paying gets this adapter attached to its window manager;
            // otherwise init returns false and oncreate finishes the Activity.
            if (mgr.isPaying(mBizId)) {
                FlyBirdTradeUiManager flybirdUiMgr = FlyBirdTradeUiManager.getInstance();
                BaseWindowManager wm = flybirdUiMgr.getWindowManager(mBizId);
                wm.onWindowLoaded(this);
                ret = true;
            }
        } catch (Exception e) {
            // Any failure is recorded with its class name as a field error and logged instead of
            // crashing the Activity.
            StatisticManager.putFieldError("ex", e.getClass().getName(), e);
            LogUtils.printExceptionStackTrace(e);
        }
        return ret;
    }

    @Override
    public void finish() {
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        // Announces UI status value 0 to the authenticator service broadcast, sent only when an
        // Activity is attached.
        Intent intent = new Intent(
                "com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_ACTION");
        intent.putExtra("com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_VALUE", 0);
        if (mActivity != null) {
            mActivity.sendBroadcast(intent);
        }
    }

    @Override
    public void dispose() {
        // Besides finishing, resets shared static state: the edit-mode helper singleton is
        // disposed and the window width and height fields go back to -1.
        if (mActivity != null) {
            mActivity.finish();
        }
        BlockEditModeUtil.getInstance().dispose();
        UIPropUtil.WIN_HEIGHT = -1;
        UIPropUtil.WIN_WIDTH = -1;

    }

    @Override
    public void showLoading(final String... message) {
        // Skipped while finishing; the rest runs on the UI thread because callers may be on other
        // threads.
        if (!mActivity.isFinishing()) {

            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Default text from resources; the first vararg replaces it, while a null or
                    // empty array keeps the default.
                    String loadingMessage = mActivity.getString(ResUtils.getStringId("mini_loading"));
                    if (message != null && message.length > 0) {
                        loadingMessage = message[0];
                    }

                    // A dialog already showing only has its text swapped when it differs, avoiding
                    // a hide/show flicker.
                    if (mProgress != null && mProgress.isShowing()) {
                        if (!TextUtils.equals(mProgress.getProgressMessage(), loadingMessage)){
                            mProgress.setMessage(loadingMessage);
                        }
                    } else {
                        // dismissLoading always nulls mProgress, so this branch builds a new
                        // MiniProgressDialog each time.
                        dismissLoading();
                        if (mProgress == null) {
                            mProgress = new MiniProgressDialog(mActivity, mBizId);
                        }
                        mProgress.setCancelable(false);
                        mProgress.setMessage(loadingMessage);
                        try{
                            // Any toast on screen is cancelled first; a failing show is recorded
                            // and logged rather than thrown.
                            CustomToast.cancalToast(); //取消Toast
                            mProgress.show();
                        } catch(Exception e) {
                            StatisticManager.putFieldError("ex", e.getClass().getName(), e);
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }

                }
            });
        }

    }

    @Override
    public void dismissLoading() {
        // In submit state the dialog is left on screen, yet mProgress is cleared either way, so
        // the next showLoading builds a new dialog.
        if (mProgress != null && !GlobalContext.getInstance().isSubmitState()) {
            mProgress.dismiss();
        }
        mProgress = null;
    }

    @Override
    public void showDialog(final String title, final String message, final String btn1Text,
            final FlybirdActionType btn1, final String btn2Text, final FlybirdActionType btn2) {
        // Clearing submit state first lets the dismissLoading and removeMaskView calls inside the
        // runnable actually dismiss.
        if (!mActivity.isFinishing()) {
        	GlobalContext.getInstance().setIsSubmitState(false);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dismissLoading();
                    removeMaskView();
                    // Only an empty title is replaced by the default error title; a non-empty
                    // title is passed on as given.
                    String dialogTitle = title;
                    if (TextUtils.isEmpty(title)) {
    					dialogTitle = mActivity.getString(ResUtils.getStringId("mini_error_title_default")); 
                    }
                    
                    DialogInterface.OnClickListener btn1Listener = null;
                    DialogInterface.OnClickListener btn2Listener = null;
                    // A null action leaves that button's listener null.
                    if (btn1 != null) {
                        btn1Listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The event is dispatched before the dialog closes; dismissal is
                                // skipped while finishing and any error from it is ignored.
                                onDialogButtonClick(btn1);
                                // 拦截异常
                                if (!mActivity.isFinishing()) {
                                    try {
                                    	dialog.dismiss();
                                    } catch (Throwable e) {
                                        // nothing
                                    }
                                }
                            }
                        };
                    }
    				
                    if (btn2 != null) {
                        btn2Listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The first click from a dialog stores it and runs btn2; later
                                // clicks from that same instance do nothing, so btn2 fires once
                                // per dialog while btn1 has no guard.
                                if (mCurrentDialog != dialog) {
                                    mCurrentDialog = dialog;
                                    onDialogButtonClick(btn2);
                                    // 拦截异常
                                    if (!mActivity.isFinishing()) {
                                    	try {										
                                        	dialog.dismiss();
                                    	} catch (Throwable e) {
                                    		// nothing
                                    	}
                                    }
                                }
                            }
                        };
                    }
                    
                	// Title, message and both buttons go to the shared default dialog helper; a
                	// null listener is passed as given.
                	SystemDefaultDialog.showDialog(mActivity, dialogTitle, message, btn1Text,
                            btn1Listener, btn2Text, btn2Listener);
                }
            });
        }
    }
    
    private void onDialogButtonClick(FlybirdActionType flybirdActionType) {
        // Shared by all dialog buttons; a collected listener turns the click into a no-op.
        if (mListener != null && mListener.get() != null) {
            mListener.get().onEvent(flybirdActionType);
        }
    }

    @Override
    public void showDialog(final String title, final String content, final List<FlybirdDialogButton> buttons) {
    	// Clears submit state so the mask removal runs; unlike the other overload it neither
    	// checks for finishing nor dismisses the loading dialog.
    	GlobalContext.getInstance().setIsSubmitState(false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	removeMaskView();
            	showMultipleButtonDialog(mActivity,title,content,buttons);
            }
        });
    }
    
    /**
     * Buttons map by position to positive, negative and neutral; entries beyond the third are
     * ignored, e.g. a list of four shows three buttons, and an empty list shows none.
     */
    private Dialog showMultipleButtonDialog(Activity mContext, String title, String content, List<FlybirdDialogButton> buttons){
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        for(int i=0;i<buttons.size();i++){

            // Captured per iteration so each listener sends its own button's action.
            final FlybirdDialogButton db = buttons.get(i);
            if(i==0){
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, db.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {            
                        onDialogButtonClick(db.action);
                    }
                });                
            }else if(i==1){
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, db.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {           
                        onDialogButtonClick(db.action);
                    }
                });                
            }else if(i==2){
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, db.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogButtonClick(db.action);
                    }
                });                
            }
        }
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Content of the mask dialog, built together with it.
     */
    private ImageView maskImageView = null;
    @Override
    public void addMaskView() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The mask dialog is built once and reused, so later calls only show it again.
                if (mMaskDialog == null) {
                    mMaskDialog = new Dialog(mActivity, ResUtils.getStyleId("ProgressDialog"));
                    maskImageView = new ImageView(mActivity);
                    // Special devices get a fully transparent mask and window background; the
                    // others use the mask colour resource.
                    if(MiniProgressDialog.isSpecialDevice()){
                        maskImageView.setBackgroundColor(0);
                        mMaskDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    else{
                        maskImageView.setBackgroundResource(ResUtils.getColorId("flybird_mask_dialog_bg"));
                    }
                    mMaskDialog.setContentView(maskImageView);
                }
                mMaskDialog.show();
                // Applied after show on every call, so the mask cannot be dismissed by touch or
                // back.
                mMaskDialog.setCanceledOnTouchOutside(false);
                mMaskDialog.setCancelable(false);
            }
        });
    }

    /**
     * Stays null until addMaskView first runs on the UI thread, which removeMaskView checks for.
     */
    private Dialog mMaskDialog;

    @Override
    public void removeMaskView() {
        // In submit state the request is dropped entirely and the mask stays; otherwise dismissal
        // is posted to the UI thread and its errors ignored.
        if(!GlobalContext.getInstance().isSubmitState() ){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() { 
                    if (mMaskDialog != null) {
                        try{
                            mMaskDialog.dismiss();
                        } catch(Exception e) {
                            //nothing
                        }
                    }
                }
            });
        }
    }

    @Override
    public void openActivity(android.content.Intent intent, OnResultReceived onResultReceived) {
        try {
            // A non-null callback only selects startActivityForResult with request code 0;
            // failures, including a missing target Activity, are recorded and logged.
            if (onResultReceived != null) {
                mActivity.startActivityForResult(intent, 0);
            }
            else {
                mActivity.startActivity(intent);
            }
        } catch (Throwable e) {
            StatisticManager.putFieldError("ex", e.getClass().getName(), e);
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void showToast(final String message, final String iconString) {
    	// Clears submit state so the loading dismissal and the delayed mask removal take effect.
    	GlobalContext.getInstance().setIsSubmitState(false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dismissLoading();
                // The mask is removed 2000 ms later via the main layout; if that layout is not
                // inflated yet, nothing here removes it.
                View mainView = mActivity.findViewById(ResUtils.getId("flybird_layout"));
                if (mainView != null) {
                    mainView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                removeMaskView();
                            } catch (Exception e) {
                                LogUtils.printExceptionStackTrace(e);
                            }
                        }
                    }, 2000);
                }
                // The icon string is checked for "succ" first, then "fail", e.g. "success" shows
                // the ok icon; anything else, including null, shows a centred text toast.
                if (!TextUtils.isEmpty(iconString) && iconString.contains("succ")) {
                    CustomToast.showToast(mActivity, ResUtils.getDrawableId("mini_icon_ok"),
                            message);
                } else if (!TextUtils.isEmpty(iconString) && iconString.contains("fail")) {
                    CustomToast.showToast(mActivity, ResUtils.getDrawableId("mini_icon_fail"),
                            message);
                } else {
                    CustomToast.showTextToastCenter(mActivity, message);
                }

            }
        });
    }

    @Override
    public void startScroll() {

    }

    @Override
    public void updateProgressMessage(String msg) {

    }

    /**
     * True only when the view's tag under the "tag_view_nav" id is Boolean true; a missing tag or
     * a non-Boolean tag counts as not full screen.
     */
    private boolean isFullScreen(View view) {
        int mNavTagId = ResUtils.getResourceId(mActivity, "tag_view_nav", "id");
        if (view.getTag(mNavTagId) instanceof Boolean
                &&  ((Boolean) (view.getTag(mNavTagId)))) {
            return true;
        }
        return false;
    }

    /**
     * Inflates the layout once, picks and prepares the in-animation, then posts a delayed runnable
     * that attaches the view and runs the transition; the animation end handler updates
     * mCurrentContentView and mPreView.
     */
    @Override
    public void showContentView(final View flybirdView, final int animType, final FlybirdWindowFrame frame) {
        // The host layout is inflated only on the first call; later calls reuse the existing one.
        if (mActivity.findViewById(ResUtils.getId("flybird_layout")) == null) {
            mActivity.setContentView(ResUtils.getLayoutId("flybird_layout"));
        }

        if (isFullScreen(flybirdView)) {
            flybirdView.setBackgroundColor(mActivity.getResources().getColor(ResUtils.getColorId("flybird_fullscreen_bg")));
        } else {
            flybirdView.setBackgroundColor(Color.WHITE);
        }

        int animIn, animOut;
        final RelativeLayout layout = (RelativeLayout) mActivity.findViewById(ResUtils.getId("flybird_layout"));
        // oppo 机型使用半透明背景
        if ((Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("oppo"))) {
            layout.setBackgroundResource(ResUtils.getColorId("flybird_dark_transparent"));
        }
        // PRE slides in from the left and out to the right; any other type slides in from the
        // right.
        if (animType == ANIMATION_TYPE_PRE) {
            animIn = ResUtils.getAnimId("alipay_left_in");
            animOut = ResUtils.getAnimId("alipay_right_out");
        } else {
            animIn = ResUtils.getAnimId("alipay_right_in");
            animOut = ResUtils.getAnimId("alipay_left_out");
        }

        // An armed NEXT mode forces the PRE pair once and disarms itself, e.g. setAnimMode(1) then
        // a NEXT show still uses left-in/right-out, and the following call follows animType again.
        if (mCurrentAnimMode == ANIMATION_TYPE_NEXT) {
            mCurrentAnimMode = ANIMATION_TYPE_PRE;
            animIn = ResUtils.getAnimId("alipay_left_in");
            animOut = ResUtils.getAnimId("alipay_right_out");
        }

        inAnimation = AnimationUtils.loadAnimation(getShowerActivity(), animIn);

        // With no view on screen yet, the loaded animation is replaced by a 300 ms slide from the
        // screen height to 0, e.g. from y=1920 up to 0 on a 1920-pixel screen.
        if (mCurrentContentView == null) {
            int height = UIPropUtil.getScreenHeight(mActivity);
            inAnimation = new TranslateAnimation(0, 0, height, 0);
            inAnimation.setDuration(300);
        }
        final int finalAnimOut = animOut;
        // Runs only when inAnimation is actually started; it is where the outgoing view is either
        // kept as mPreView or removed.
        inAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mCurrentContentView != null && layout != null) {
                            // The old view is kept underneath only when it is full screen, the new
                            // one is not, the frame allows back and the move is not PRE; otherwise
                            // the old view and any kept mPreView are removed.
                            if (isFullScreen(mCurrentContentView) && !isFullScreen(flybirdView)
                                    && !frame.isNoBack()
                                    && animType != ANIMATION_TYPE_PRE) {
                                mPreView = mCurrentContentView;
                            } else {
                                removeViewFromMainLayout(mCurrentContentView);
                                if (mPreView != null) {
                                    removeViewFromMainLayout(mPreView);
                                    mPreView = null;
                                }
                            }
                        }

                        mCurrentContentView = flybirdView;
                        if (isFullScreen(mCurrentContentView)) {
                            mCurrentContentView.setBackgroundColor(mActivity.getResources().getColor(ResUtils.getColorId("flybird_fullscreen_bg")));
                        } else {
                            mCurrentContentView.setBackgroundColor(Color.WHITE);
                        }
                        removeMaskView();
                        // Clears the static window bookkeeping of the frame stack once the new
                        // view is settled.
                        FlybirdFrameStack.clearWin();
                    }
                });
            }
        });
        mActivity.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 添加视图
        long currentTime = System.currentTimeMillis();
        // Calls at least 20 ms apart; a call within 500 ms of the previous one waits out the rest,
        // e.g. 200 ms later gives 500 - 200 = 300 ms.
        long delayTime = 20;
        if (currentTime - mStartAnimTime < 500)
            delayTime = 500 - (currentTime - mStartAnimTime);
        LogUtils.record(1, "phonecashiermsp", "FlyBirdWindowActivityAdapter.showContentView",
                "delayTime:" + delayTime);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a detached view is wrapped and added; one already attached just has the
                // mask removed.
                if (flybirdView.getParent() == null) {
                    addViewToMainLayout(flybirdView, frame, animType);
                } else {
                    removeMaskView();
                }
                dismissLoading();
                flybirdView.setVisibility(View.VISIBLE);
                if (mCurrentContentView != null) {
                    // Overlay case: only the new view animates in and the old full-screen view
                    // stays in place.
                    if (isFullScreen(mCurrentContentView) && !isFullScreen(flybirdView)
                            && !frame.isNoBack()
                            && animType != ANIMATION_TYPE_PRE) {
                        flybirdView.startAnimation(inAnimation);
                    } else {
                        Animation outAnimation = null;
                        outAnimation = AnimationUtils.loadAnimation(getShowerActivity(), finalAnimOut);
                        // Going back from a non-full-screen view to a full-screen one, inAnimation
                        // is not started, so this out-animation listener performs the removal and
                        // swap instead.
                        if (isFullScreen(flybirdView) && !isFullScreen(mCurrentContentView)
                                && animType == ANIMATION_TYPE_PRE) {
                            outAnimation.setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    removeViewFromMainLayout(mCurrentContentView);
                                    mCurrentContentView = flybirdView;
                                }
                            });
                        } else {
                            flybirdView.startAnimation(inAnimation);
                        }
                        // In both sub-cases the old view plays the chosen out-animation.
                        mCurrentContentView.startAnimation(outAnimation);
                    }
                } else {
                    // For the first view the whole layout slides in; without a start animation the
                    // view becomes current at once and the flag is re-armed for later first shows.
                    if (showStartAnim) {
                        layout.startAnimation(inAnimation);
                    } else {
                        removeMaskView();
                        mCurrentContentView = flybirdView;
                        showStartAnim = true;
                    }
                }
                // The title bar is hidden after every transition.
                mActivity.findViewById(ResUtils.getId("flybird_title_layout")).setVisibility(View.GONE);
            }
        }, delayTime);

        // Recorded at call time rather than when the delayed runnable runs, which is what the next
        // call's 500 ms window measures from.
        mStartAnimTime = System.currentTimeMillis();
    }

    /**
     * 0 at first, so the first call waits only the 20 ms minimum.
     */
    private long mStartAnimTime = 0L;

    /**
     * Wraps each view in its own RelativeLayout container inside the main layout, which
     * removeViewFromMainLayout relies on to remove both.
     */
    private void addViewToMainLayout(final View flybirdView, final FlybirdWindowFrame frame, final int animType) {
        // 添加视图
        RelativeLayout mainLayout = (RelativeLayout) mActivity.findViewById(ResUtils.getId("flybird_layout"));
        final RelativeLayout layout = new RelativeLayout(mActivity);
        // A full-screen view fills its container; others wrap their content, and both are pinned
        // to the bottom.
        if (isFullScreen(flybirdView)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 居底部
            layout.addView(flybirdView, params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 居底部
            layout.addView(flybirdView, params);

            // Same overlay condition as in showContentView, so the kept full-screen view shows
            // through a dark translucent backdrop.
            if (mCurrentContentView != null && isFullScreen(mCurrentContentView)
                    && !isFullScreen(flybirdView) && !frame.isNoBack()
                    && animType != ANIMATION_TYPE_PRE) {
                layout.setBackgroundResource(ResUtils.getColorId("flybird_dark_transparent"));
            }
        }
        // The container consumes every touch so nothing reaches views underneath, such as a kept
        // mPreView.
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mainLayout.addView(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

    }

    private void removeViewFromMainLayout(View currentView) {
        // A detached view is ignored.
        if (currentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) currentView.getParent();
            parent.removeView(currentView);
            RelativeLayout mainLayout = (RelativeLayout) mActivity.findViewById(ResUtils.getId("flybird_layout"));
            // Removes the wrapper container too, assuming the parent is the one
            // addViewToMainLayout created.
            mainLayout.removeView(parent);

        }
    }

    @Override
    public Activity getShowerActivity() {
        return mActivity;
    }

    @Override
    public void setOnFormEventLinstener(FlybirdOnFormEventListener listener) {
        // Only a weak reference is stored, so the caller must keep the listener reachable.
        mListener = new WeakReference<FlybirdOnFormEventListener>(listener);
    }

    @Override
    public View getCurrentView() {
        return mCurrentContentView;
    }

    /**
     * Shared by showContentView and its posted runnable, which reads whatever instance the field
     * holds when it runs.
     */
    private Animation inAnimation = null;

    @Override
    public void setAnimMode(int mode) {
        // Only ANIMATION_TYPE_NEXT has an effect, and it is consumed by the next showContentView.
        mCurrentAnimMode = mode;
    }
}
