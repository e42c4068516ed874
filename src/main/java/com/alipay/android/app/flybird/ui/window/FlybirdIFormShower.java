/*
 * Abstract base for the screens that display forms. It is an activity adapter and an IShower at
 * once. Subclasses supply the activity, the current view, content switching, loading, dialogs and
 * toasts. Scrolling, progress text and mask views are no-ops by default, for subclasses to
 * override. The two fingerprint timeout helpers send in-app local broadcasts using mActivity as
 * context, so that field must be set before they are called.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.sys.IShower;

import java.util.List;

public abstract class FlybirdIFormShower extends IActivityAdapter implements IShower {

    public final static String KEY_ID = "CallingPid";

    /**
     * Context for LocalBroadcastManager in the notify methods below; it is not set in this class.
     */
    public Activity  mActivity = null;
    
    /**
     * Empty defaults, so a subclass overrides only the features it actually offers.
     */
    public void startScroll(){
        //not support
    }
    public void updateProgressMessage(String showText){
        //not support
    }
    
    public void addMaskView(){
      //not support
    }
    public void removeMaskView(){
      //not support
    }
    
    public abstract Activity getShowerActivity();
    

	public FlybirdIFormShower() {

	}

	public abstract void setOnFormEventLinstener(
			FlybirdOnFormEventListener l);

	public abstract View getCurrentView();

	public abstract void showContentView(View view, int animType,
			FlybirdWindowFrame data);

	public abstract void setAnimMode(int animMode);

	public abstract void showLoading(String... msg);

	public abstract void showDialog(String title,String msg, String positiveText,FlybirdActionType positiveAction, String negataiveText,FlybirdActionType negativeAction);
	
	public abstract void showDialog(String title, String msg, List<FlybirdDialogButton> btns);
	
	public abstract void showToast(String msg, String status);

	public abstract void dismissLoading();
	
	/* ************************
	 * 指纹授权超时广播 
	 */
    protected void notifyFpAuthTimeout() {
        // 超时时给指纹一个超时错误
        if (GlobalContext.getInstance().isOnPauseSendFbTimeout()) {
            // Sent only when the global flag allows it, unlike the register timeout below, which
            // always sends.
            Intent intent = new Intent();
            intent.setAction("fingerprint_authenticate_result");
            // Both timeout broadcasts carry the same result value, 113, under the result key.
            intent.putExtra("result", 113);
            // Local broadcasts reach only receivers registered within this app process.
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }
    
    protected void notifyFpRegisterTimeout() {
        //发送指纹注册结果
        Intent intent = new Intent();
        intent.setAction("msp.fp.register.broadcaster");
        intent.putExtra("result", 113);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }
}
