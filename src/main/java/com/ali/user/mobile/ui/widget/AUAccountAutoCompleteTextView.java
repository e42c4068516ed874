/*
 * Lets suggestions open without typing whenever the adapter has items.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 账号输入框：有历史账号时点击即弹出下拉
 */
public class AUAccountAutoCompleteTextView extends AutoCompleteTextView {
    public AUAccountAutoCompleteTextView(Context context) {
        super(context);
    }

    public AUAccountAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // With two saved accounts and empty text this returns true; with no adapter or zero items,
        // the usual threshold decides.
        return getAdapter() != null && getAdapter().getCount() > 0 || super.enoughToFilter();
    }
}
