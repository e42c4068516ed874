/*
 * Compound view made of a check-code input box, the code image and a progress bar. Tapping the
 * image shows the progress bar and asks the callback for a new code. The caller supplies the
 * picture through setCheckCodeImg and must call stopAnimation to hide the bar, because nothing
 * here hides it.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ali.user.mobile.security.ui.R;

/**
 * 图片验证码：输入框、验证码图片，点图片刷新(刷新中显示进度)
 */
public class AUCheckCodeGetter extends LinearLayout {
    private AUInputBox mCheckCodeInput;
    private ImageView mCheckCodeImg;
    private ProgressBar mProgress;
    private CheckCodeGetCallback mCallback;

    public interface CheckCodeGetCallback {
        void onRefresh();
    }

    public AUCheckCodeGetter(Context context) {
        // Delegates with null attributes, so instances built in code get the same inflation.
        this(context, null);
    }

    public AUCheckCodeGetter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alimember_au_checkcode_geter_layout, this, true);
        mCheckCodeInput = (AUInputBox) findViewById(R.id.checkCodeInputBox);
        mCheckCodeImg = (ImageView) findViewById(R.id.checkCodeImg);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mCheckCodeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap neither shows progress nor asks for a code.
                if (mCallback != null) {
                    mProgress.setVisibility(View.VISIBLE);
                    mCallback.onRefresh();
                }
            }
        });
    }

    public void setCheckCallback(CheckCodeGetCallback callback) {
        mCallback = callback;
    }

    /**
     * Exposes the inner input box so callers can read the typed code from it.
     */
    public AUInputBox getCheckCodeInput() {
        return mCheckCodeInput;
    }

    public void setCheckCodeImg(Drawable drawable) {
        mCheckCodeImg.setImageDrawable(drawable);
    }

    public void stopAnimation() {
        mProgress.setVisibility(View.GONE);
    }
}
