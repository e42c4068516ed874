/*
 * Base for local pages shown inside a flybird window. A subclass calls initView, which stores the
 * context, business id and operation and inflates the layout named by getViewLayoutId;
 * getContentView then returns that view. updateViewData reads password and authentication settings
 * from the window's "data" object. showSettingDialog builds one settings dialog and reuses it, and
 * processEvent forwards events to the window manager for mBizId on a background executor.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;

import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.GlobalExcutorUtil;
import com.alipay.android.app.util.LogUtils;

/**
 * 
 * Function: 基本页面容器. <br>
 * 
 */
public  abstract class FlybirdLocalViewPage{
    /* 上下文 */

    protected Activity mContext;
    
    public FlybirdWindowFrame mFrame;

    /**
     *          主页面
     */
    protected View mLocalView = null;


    /**
     *  委托层
     */
    protected FlybirdLocalViewOperation mOperation;

    /**
     * Business id that ties this page to one trade; processEvent uses it to find the trade and its
     * window manager.
     */
    protected int mBizId = 0;

    protected JSONObject mAuthAction = null;

    /* 设置密码对话框 */
    private FlybirdSettingDialog mSettingDialog;
    protected boolean mSPassWordPay = false;
	private String viewName = null;

    public FlybirdLocalViewPage() {
        
    }
    
    /**
     * Inflation errors are only logged, which leaves mLocalView null for getContentView.
     */
    public void initView(Activity context,int bizId,final FlybirdLocalViewOperation operation){
        mBizId  = bizId;
        mOperation = operation;
        mContext = context;
        try {
            mLocalView = View.inflate(context, getViewLayoutId(), null);
        } catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
        }
    }



    /**
     * showSettingDialog(显示设置提示框). <br>
     * 
     */
    public void showSettingDialog(boolean isSimplePwd,final JSONObject data) {

        // The dialog is built once with the first call's isSimplePwd and data; later calls ignore
        // those arguments and only clear the entered password before showing it again.
        if (null == mSettingDialog) {
            mSettingDialog = new FlybirdSettingDialog(
                mContext, isSimplePwd, data,this,mOperation);
        } else {
            mSettingDialog.clearPwdText();
        }
        try {
            mSettingDialog.show();
        } catch (Exception e) {
        	// If showing fails, the error is recorded and the host activity is finished.
        	StatisticManager.putFieldError("showSettingDialog", "showSettingDialog", e);
            mContext.finish();
            LogUtils.printExceptionStackTrace(e);
        }
    }
    
    /**
     * 再次显示密码框。
     *
     */
    public void reShowSettingDialog(){
    }

    /**
     * 
     * Description: 获取页面的布局id. <br>
     * 
     * @return
     */
    public abstract int getViewLayoutId();

    /**
     * 
     * updateViewData(读取免密支付与认证动作数据). <br>
     * 
     */
    public void updateViewData(FlybirdWindowFrame windowFrame) {
        JSONObject dataJson=windowFrame.getmWindowData().optJSONObject("data");
        // Absent keys leave earlier values unchanged; for example authAction "x" with
        // fpProtocolType 2 gives {"name":"x","fpProtocolType":2}.
        if (dataJson.has("spasswordPay")) {
            mSPassWordPay = dataJson.optBoolean("spasswordPay");
        }
        if (dataJson.has("authAction")) {
            mAuthAction = new JSONObject();
            mAuthAction.put("name", dataJson.optString("authAction"));
            if (dataJson.has("fpProtocolType")) {
                mAuthAction.put("fpProtocolType", dataJson.optInt("fpProtocolType"));
            }
        }
    }

    public View getContentView() {
        return mLocalView;
    }
    
    public void onResume(){
    
    }
    public abstract boolean onBack();
    
    public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
	
	public void processEvent(final FlybirdActionType eventId) {
		// The event is dropped when the trade for mBizId is no longer paying or has no window
		// manager; otherwise it is flagged as coming from a local page before dispatch.
		GlobalExcutorUtil.excutor(new Runnable() {
			@Override
			public void run() {
				if (TradeManager.getInstance().isPaying(mBizId)) {
					BaseWindowManager in = FlyBirdTradeUiManager.getInstance().getWindowManager(mBizId);
					if (null != in) {
						eventId.setmIsFromLocalEvent(true);
						in.onEvent(eventId);
					}
				}
			}
		});
    }
}
