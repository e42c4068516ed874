/*
 * Builds the SSO login confirmation panel by inflating a layout named sso_login_confirm into
 * itself and looking up its seven child views by resource name. Each constructor runs initView and
 * then initEvent, in that order, because the click handlers are attached to the views initView
 * finds. The login, cancel and other-account controls forward clicks to the single
 * SsoLoginConfirmListener, if one is set, as onFinished, onCanceled and onChangeAccountLogin.
 * setUserInfo fills the nickname and shared-app text at once and loads the photo on a background
 * thread. The getters expose the child views so a host can restyle them.
 */
package com.taobao.android.ssologinwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.RemoteImageRequest;
import com.taobao.android.ssologinwrapper.utils.Utils;

public class SsoLoginConfirmView extends FrameLayout{
    private LayoutInflater mLayoutInflater;
    private ViewGroup      ssoLoginLayout;

    private Button mConfirmLoginBtn;
    private ImageView mUserPicIv;
    private TextView mNickTv;
    private TextView mSsoInfoTv;
    private TextView mTitleTv;
    private Button mCancelBtn;
    private TextView mOtherAccountLoginTv;
    /**
     * Created on the first setUserInfo call with non-null data, then reused by later calls.
     */
    private RemoteImageRequest imageRequest;
    /**
     * May be null; every click handler checks it at click time, so clicks made before a listener
     * is set are ignored and a listener set later still works.
     */
    private SsoLoginConfirmListener mSsoLoginConfirmListener;

    
    public void setSsoLoginConfirmListener(
            SsoLoginConfirmListener ssoLoginConfirmListener) {
        this.mSsoLoginConfirmListener = ssoLoginConfirmListener;
    }

    public SsoLoginConfirmView(Context context) {
        super(context);
        initView();
        initEvent();
    }

    public SsoLoginConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initEvent();
    }

    public SsoLoginConfirmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initEvent();
    }
    
    /**
     * The layout and ids are resolved by name in the host package, so they must exist there, or
     * inflating resource id 0 throws. Because this view is passed as the root, the layout is
     * attached under this FrameLayout and inflate returns this view itself.
     */
    private void initView() {
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ssoLoginLayout = (ViewGroup) mLayoutInflater.inflate(getContext().getResources().getIdentifier("sso_login_confirm", "layout", getContext()
                .getPackageName()), this);
        
        mConfirmLoginBtn = (Button) Utils.findViewById(ssoLoginLayout, getContext(), "sso_btn_login");
        mCancelBtn     = (Button) Utils.findViewById(ssoLoginLayout, getContext(), "sso_btn_cancel");
        mOtherAccountLoginTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_tv_other_account");
        mUserPicIv      = (ImageView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_iv_account");
        mNickTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_tv_nick");
        mSsoInfoTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_tv_ssoinfo");
        mTitleTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_tv_title");
    }
    
    private void initEvent() {
        mConfirmLoginBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mSsoLoginConfirmListener != null) {
                    mSsoLoginConfirmListener.onFinished();
                }
            }
        });
        
        mCancelBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mSsoLoginConfirmListener != null) {
                    mSsoLoginConfirmListener.onCanceled();
                }
            }
        });
        
        mOtherAccountLoginTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mSsoLoginConfirmListener != null) {
                    mSsoLoginConfirmListener.onChangeAccountLogin();
                }
            }
        });
    }
    
    /**
     * A null userinfo leaves the view unchanged. An empty photo URL skips the download and keeps
     * whatever image is already shown.
     */
    public void setUserInfo(final UserInfo userinfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (userinfo != null) {
            if (imageRequest == null) {
                imageRequest = new RemoteImageRequest();
            }
            
            if (!TextUtils.isEmpty(userinfo.mPhotoUrl)) {
                // The fetch runs off the main thread, and onPostExecute applies the bitmap back on
                // the main thread; a null result leaves the current image in place.
                new AsyncTask<Void, Void, Bitmap>() {

                    protected Bitmap doInBackground(Void... params) {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        return imageRequest.getRemoteBitMap(userinfo.mPhotoUrl);
                    }
                    
                    protected void onPostExecute(Bitmap result) {
                        if (result != null) {
                            mUserPicIv.setImageBitmap(result);
                        }
                        super.onPostExecute(result);
                    }
                }.execute();
            }
            mNickTv.setText(userinfo.mNick);
            // For example, an mShareApp of "Mail" shows "在Mail已登录". A null or empty value hides
            // the line with GONE, which also frees its space in the layout.
            if (TextUtils.isEmpty(userinfo.mShareApp)) {
                mSsoInfoTv.setVisibility(View.GONE);
            } else {
                mSsoInfoTv.setVisibility(View.VISIBLE);
                mSsoInfoTv.setText("在"+userinfo.mShareApp+"已登录");
            }
        }
    }

    /**
     * These accessors return the children found once in initView, so a host can change their text,
     * style or visibility.
     */
    public TextView getTitleView() {
        return mTitleTv;
    }
    
    public Button getCancelView() {
        return mCancelBtn;
    }
    
    public TextView getAccountNameView() {
        return mNickTv;
    }
    
    public TextView getSsoInfoView() {
        return mSsoInfoTv;
    }
    
    public Button getLoginConfirmView() {
        return mConfirmLoginBtn;
    }
    
    public ImageView getLogoView() {
        return mUserPicIv;
    }
    
    public TextView getOtherAccountView() {
        return mOtherAccountLoginTv;
    }
}
