/*
 * Base fragment that routes dialogs, toasts, progress indicators and soft-keyboard control to its
 * host screen. onAttach records the activity and builds an ActivityUIHelper. Each UI method then
 * calls the BaseFragmentActivity when the host is one, and otherwise falls back to the helper.
 * Subclasses supply initPageViews, which runs on every onCreateView, and onPage. onAttach must run
 * before any UI method, because they all read fields it sets.
 */
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ali.user.mobile.base.helper.ActivityUIHelper;
import com.pnf.dex2jar;

/**
 * @ClassName: BaseFragment
 * @Description: fragment基类
 * 
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Host recorded in onAttach; used for window and system-service access when no
	 * BaseFragmentActivity is attached.
	 */
	protected Activity attachedAtcitity;
	/**
	 * Non-null only when the host is a BaseFragmentActivity, and that is what picks the delegation
	 * branch in each UI method.
	 */
	protected BaseFragmentActivity mAttachedActivity;
	protected ActivityUIHelper mActivityHelper;

	public BaseFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned is still whatever Fragment's default onCreateView gives, so
		// initPageViews does not supply this fragment's view.
		initPageViews();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 用于初始化界面
	 */
	protected abstract void initPageViews();
	
	/**
	 * 页面跳转
	 * @param bizid
	 * @param action
	 * @param previousPageAction
	 */
	protected abstract void onPage(String bizid, String action, String previousPageAction);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.attachedAtcitity = activity;
		if(activity instanceof BaseFragmentActivity){
			mAttachedActivity = (BaseFragmentActivity)activity;
		}
		// Built even when the host is a BaseFragmentActivity, because onDestroy finishes it in
		// every case.
		mActivityHelper = new ActivityUIHelper(activity);
	}
	
    protected void alert(String title, String msg, String positiveButton,
            DialogInterface.OnClickListener positiveListener, String negativeButton,
            DialogInterface.OnClickListener negativeListener) {
    	dex2jar.b(dex2jar.a() ? 1 : 0);
    	if(mAttachedActivity != null){
    		mAttachedActivity.alert(title, msg, positiveButton, positiveListener, negativeButton, negativeListener);
    	}else{
    		mActivityHelper.alert(title, msg, positiveButton, positiveListener, negativeButton, negativeListener);
    	}
    }
    
    protected void toast(String msg, int period) {
    	if(mAttachedActivity != null){
    		mAttachedActivity.toast(msg, period);
    	}else{
    		mActivityHelper.toast(msg, period);
    	}
    }
    
    protected void dismissAlertDialog() {
    	if(mAttachedActivity != null){
    		mAttachedActivity.dismissAlertDialog();
    	}else{
    		mActivityHelper.dismissAlertDialog();
    	}
    }
    
    protected void showProgress(String content) {
    	if(mAttachedActivity != null){
    		mAttachedActivity.showProgress(content);
    	}else{
    		mActivityHelper.showProgress(content);
    	}
    }

    protected void dismissProgress() {
    	if(mAttachedActivity != null){
    		mAttachedActivity.dismissProgress();
    	}else{
    		mActivityHelper.dismissProgressDialog();
    	}
    }
    
    /**
     * 自动弹出输入法
     * 
     * @param view
     */
    protected void showInputMethodPannel(final View view) {
    	dex2jar.b(dex2jar.a() ? 1 : 0);
    	if(this.mAttachedActivity != null){
    		mAttachedActivity.showInputMethodPannel(view);
    	}else{
            //延迟600ms后弹出
            this.attachedAtcitity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) BaseFragment.this.attachedAtcitity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                }
            }, 600);
    	}
    }
    
    /**
     * 收起输入法
     *
     * @param view
     */
    protected void closeInputMethod(View view) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        InputMethodManager inputMethodManager = (InputMethodManager) attachedAtcitity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
	@Override
	public void onDestroy() {
		// Releases the helper built in onAttach. This runs for every fragment, including those
		// hosted by a BaseFragmentActivity.
		mActivityHelper.finish();
		super.onDestroy();
	}
}
