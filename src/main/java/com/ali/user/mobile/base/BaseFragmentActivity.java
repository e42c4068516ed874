/*
 * Base activity that owns an ActivityUIHelper for dialogs, toasts and progress, and ties showing
 * the soft keyboard to window focus. showInputMethodPannel shows the keyboard at once when the
 * window has focus, or stores the view until onWindowFocusChanged reports focus. When
 * isLoginObserver is true at onCreate, a local receiver closes the activity on the login-success
 * action. onDestroy unregisters that receiver, finishes the helper and clears InputMethodManager
 * fields that still point at this activity's views.
 */
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ali.user.mobile.base.helper.ActivityUIHelper;
import com.pnf.dex2jar;

import java.lang.reflect.Field;

public class BaseFragmentActivity extends FragmentActivity {
	private ActivityUIHelper mActivityHelper;
	private BroadcastReceiver mLoginReceiver;
	/**
	 * Read only in onCreate, so it must already be true when onCreate runs for the login receiver
	 * to be registered.
	 */
	protected boolean isLoginObserver;
	private boolean hasFocus;
	/**
	 * waitForFocus and waitForFocusView hold a keyboard request made before the window had focus.
	 * The flag is cleared only after the posted request runs.
	 */
	private boolean waitForFocus;
	private View waitForFocusView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		mActivityHelper = new ActivityUIHelper(this);
		if(isLoginObserver){
        	mLoginReceiver = new BroadcastReceiver() {
    			@Override
    			public void onReceive(Context context, Intent intent) {
    				dex2jar.b(dex2jar.a() ? 1 : 0);
    				if("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())){
    					finish();
    				}	
    			}
    		};
    		// Registered with LocalBroadcastManager, so only broadcasts sent in-process through
    		// that manager reach it; onDestroy unregisters it.
    		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver, new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
        }
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = hasFocus;
		// Replays a pending request on each focus gain while waitForFocus is still set. A later
		// request overwrites the stored view, so only the latest one is shown.
		if(hasFocus && waitForFocus){
			invokeInputMethod(waitForFocusView);
		}
	}
	
    public void alert(String title, String content, String okBtnText,
            DialogInterface.OnClickListener okBtnListener, String cancelBtnText,
            DialogInterface.OnClickListener cancelBtnListener) {
    	dex2jar.b(dex2jar.a() ? 1 : 0);
    	mActivityHelper.alert(title, content, okBtnText, okBtnListener, cancelBtnText, cancelBtnListener);
    }
    
    public void toast(String content, int duration) {
    	mActivityHelper.toast(content, duration);
    }
    
    public void showProgress(String content) {
    	mActivityHelper.showProgress(content);
    }

    public void dismissProgress() {
    	mActivityHelper.dismissProgressDialog();
    }
    
    public void dismissAlertDialog(){
    	mActivityHelper.dismissAlertDialog();
    }
    
    public void dismissProgressDialog(){
    	mActivityHelper.dismissProgressDialog();
    }
    
    /**
     * 自动弹出输入法
     * 
     * @param targetView
     */
    public void showInputMethodPannel(final View targetView) {
    	if(this.hasFocus){
    		invokeInputMethod(targetView);
    	}else{
    		this.waitForFocus = true;
    		this.waitForFocusView = targetView;
    	}
    }
    
    private void invokeInputMethod(final View targetView){
    	dex2jar.b(dex2jar.a() ? 1 : 0);
    	this.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
            	dex2jar.b(dex2jar.a() ? 1 : 0);
            	targetView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(targetView, 0);
                waitForFocus = false;
            }
        });
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mLoginReceiver != null){
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
			mLoginReceiver = null;
		}
		this.mActivityHelper.finish();
		//解决 InputMethodManager 导致的内存泄露的问题
		fixInputMethodManagerLeak(this);
	}
	
	
    public void fixInputMethodManagerLeak(Activity destContext) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each name is looked up by reflection on the manager's runtime class. A field that is
        // absent throws, the error is printed, and the loop moves on to the next name.
        final String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        Object obj_get;
        for (String param : arr) {
            try {
                field = imm.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                obj_get = field.get(imm);
                // A view from this activity is cleared, so the manager no longer holds it after
                // destruction. A view from another context means another screen is being served,
                // so the loop stops and leaves the remaining fields unchanged.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        field.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
