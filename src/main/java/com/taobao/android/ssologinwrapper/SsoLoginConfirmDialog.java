/*
 * Wraps an Android Dialog around a SsoLoginConfirmView, which is either the view passed in or a
 * default one built on the application context. The view is sized to the full screen width and to
 * the screen height minus the status bar. Show attaches the view and shows the dialog, and dismiss
 * closes it; both keep the isShowing flag that dismiss checks first. One caller-supplied cancel
 * listener is kept in mCancelListener. The key handler calls it directly, and the cancel callback
 * that Show installs forwards to it.
 */
package com.taobao.android.ssologinwrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pnf.dex2jar;
import com.taobao.android.ssologinwrapper.utils.Utils;

public class SsoLoginConfirmDialog
{
	private Dialog mDialog;
    private DialogInterface.OnCancelListener mCancelListener;
    /**
     * Show sets this and dismiss clears it, so calling dismiss before any Show does nothing.
     */
    private boolean isShowing;
	private Context applicationContext;
	private SsoLoginConfirmView mContentView;

	/**
	 * Full-screen size, computed once in the constructor, and used only when the content view has
	 * no layout params of its own.
	 */
	private int mWidth;
	private int mHeight;
		
	/**
	 * 构建dialog，customView为空时使用默认的SsoLoginConfirmView
	 * 
	 * @param context
	 * @param customView
	 */
	public SsoLoginConfirmDialog(final Context context, SsoLoginConfirmView customView)
	{
		// Resource lookups and the default view use the application context, while the Dialog
		// itself is built on the caller's context.
		applicationContext = context.getApplicationContext();

		// The theme is found by name at runtime; if no style named SsoDialog exists, getIdentifier
		// returns 0 and the Dialog falls back to its default theme.
		mDialog = new Dialog(context, applicationContext.getResources().getIdentifier("SsoDialog", "style",
              applicationContext.getPackageName()));
		// TYPE_SYSTEM_ALERT lets the window show above other apps; the platform requires the
		// matching overlay permission or show() can throw. An activity context needs no overlay.
		if (!(context instanceof Activity))
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only HOME and UNKNOWN key codes are consumed and treated as a cancel: the dialog
				// is dismissed, then the caller's listener is told. Every other key, including
				// BACK, returns false, so the Dialog handles it according to its cancelable
				// setting.
				boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_HOME 
                    || keyCode == KeyEvent.KEYCODE_UNKNOWN       
                    )
                {
                    dismiss();
                    if (mCancelListener != null) {
                        mCancelListener.onCancel(dialog);
                    }
                    ret = true;
                }
                
                return ret;
			}
		});
		
		if (customView == null) {
			mContentView = new SsoLoginConfirmView(applicationContext);
		} else {
			mContentView = customView;
		}
		
		// Zero padding lets the content reach the window edges.
		mContentView.setPadding(0, 0, 0, 0);
		
		// For example, a 1080x1920 display with a 63-pixel status bar gives a content size of
		// 1080x1857.
		mWidth = applicationContext.getResources().getDisplayMetrics().widthPixels;
		int statusBarHeight = Utils.getStatusBarHeight(context);
		mHeight = applicationContext.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
	}
	
    /**
     * 显示
     */
    public void Show() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (mDialog != null && mContentView != null)
        {
            // Layout params set by the caller take precedence; otherwise the full-screen size from
            // the constructor is used.
            if (mContentView.getLayoutParams() == null) {
				android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
				mDialog.setContentView(mContentView, layoutParams);
			} else {
				mDialog.setContentView(mContentView, mContentView.getLayoutParams());
			}
            
			// If show throws, the exception is only logged, and isShowing is still set below.
			try {
				mDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            isShowing = true;
            
            // Installed after each show. On a cancel it forwards to whichever listener is current,
            // then removes itself, so the next Show installs it again.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    if (mCancelListener != null)
                        mCancelListener.onCancel(dialog);
                    mDialog.setOnCancelListener(null);
                }
            });
        }
    }
	
    /**
     * 消除
     */
	public void dismiss()
	{
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Detaches the dialog's cancel callback before closing, so only a later Show puts it back.
		if(mDialog != null && isShowing)
		{
            mDialog.setOnCancelListener(null);
		    try{
                mDialog.dismiss();
            }catch(Exception e){
            }
            isShowing = false;
		}
	}
	
    /**
     * 设置dialog消除的监听
     * 
     * @param coli
     *            监听
     */
	public void setOnCancelListener(DialogInterface.OnCancelListener coli)
	{
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // A new listener takes effect at once, because the callback installed by Show reads this
        // field when a cancel happens; passing null also detaches that callback from the dialog.
        mCancelListener = coli;
        if(coli == null && mDialog != null)
            mDialog.setOnCancelListener(null);
	}

	public SsoLoginConfirmView getContentView() {
		return mContentView;
	}
	
	
	/**
     * 设置dialog是否可以消失
     * 
     * @param cancelable
     *            是否可以消失
     */
	public void setCancelable(boolean cancelable)
	{
		// Controls whether BACK can cancel; touching outside stays disabled by the constructor.
		if(mDialog != null)
		{
			mDialog.setCancelable(cancelable);
		}
	}
}
