/*
 * Inflates its row layout into itself and fills the left and right texts from the tableView
 * styleable attributes.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * 表格行：左侧文字、右侧文字和箭头，整行可点击
 */
public class AUAbsTableView extends RelativeLayout {
    private TextView mLeftText;
    private TextView mRightText;

    public AUAbsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alimember_ap_abs_table_layout, this, true);
        mLeftText = (TextView) findViewById(R.id.table_left_text);
        mRightText = (TextView) findViewById(R.id.table_right_text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tableView);
        // A missing attribute reads as null, which leaves that text empty.
        mLeftText.setText(a.getString(R.styleable.tableView_left_text));
        mRightText.setText(a.getString(R.styleable.tableView_right_text));
        a.recycle();
        // Makes the whole row consume touches and show a pressed state even before a listener is
        // set.
        setClickable(true);
    }

    /**
     * Only the right text can be changed after construction.
     */
    public void setRightText(String text) {
        mRightText.setText(text);
    }
}
