/*
 * A RelativeLayout title bar inflated from one layout holding a back control, a title and a
 * generic right button. The constructor reads titleText and showBackButton from XML when
 * attributes are present, then always hides the generic button, so a caller must call
 * setGenericButtonVisiable(true) to show it. The setters only forward to the three child views.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * 标题栏：返回按钮、标题、右侧通用按钮
 */
public class AUTitleBar extends RelativeLayout {
    private TextView mBackButton;
    private TextView mTitle;
    private Button mGenericButton;

    public AUTitleBar(Context context) {
        // Passing null skips the attribute block, so the title and back button keep what the
        // layout gives them; the generic button is still hidden.
        this(context, null);
    }

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alimember_au_title_bar, this, true);
        mBackButton = (TextView) findViewById(R.id.title_bar_back_button);
        mTitle = (TextView) findViewById(R.id.title_bar_title);
        mGenericButton = (Button) findViewById(R.id.title_bar_generic_button);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.titleBar);
            setTitleText(a.getString(R.styleable.titleBar_titleText));
            // Defaults to true, so the back button shows unless the attribute sets false.
            setBackButtonVisiable(a.getBoolean(R.styleable.titleBar_showBackButton, true));
            a.recycle();
        }
        setGenericButtonVisiable(false);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setBackButtonListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setBackButtonText(String text) {
        mBackButton.setText(text);
    }

    public void setBackButtonVisiable(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the generic
        // button.
        mBackButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGenericButtonListener(OnClickListener listener) {
        mGenericButton.setOnClickListener(listener);
    }

    public void setGenericButtonVisiable(boolean visible) {
        mGenericButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Alias for setGenericButtonListener; it does not make the button visible.
     */
    public void setRightButtonListener(OnClickListener listener) {
        setGenericButtonListener(listener);
    }
}
