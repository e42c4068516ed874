/*
 * Compound view that inflates a check box and a link text into itself and exposes both, so callers
 * read the checked state and set click handling directly.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * 勾选框加协议链接文字
 */
public class AUCheckboxWithLinkText extends LinearLayout {
    private CheckBox mCheckBox;
    private TextView mLinkText;

    /**
     * Only the attribute constructor exists, so creating this view from code needs an AttributeSet
     * argument.
     */
    public AUCheckboxWithLinkText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alimember_checkbox_with_link_text, this, true);
        mCheckBox = (CheckBox) findViewById(R.id.custom_check_box);
        mLinkText = (TextView) findViewById(R.id.link_text);
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public TextView getLinkTextView() {
        return mLinkText;
    }

    /**
     * Replaces the text shown beside the check box.
     */
    public void setLinkText(String text) {
        mLinkText.setText(text);
    }

    /** The link is opened by RegisterUtil.setPucLink, which is given the uri itself. */
    public void setTextViewUri(String uri) {
    }
}
