/*
 * Builds a compound account display: the constructors inflate a fixed layout into this
 * LinearLayout, then look up an account text view and a flag view whose font is swapped for an
 * icon font. Callers then set the account text, its input type and an optional flag label.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.security.ui.R;
import com.pnf.dex2jar;

public class AUAccountTextView extends LinearLayout {
    private TextView mAccountAutoCompleteTextView;

    private TextView mNameFlag;

    /**
     * This constructor inflates the layout and looks up both child views, like the attribute
     * constructor.
     */
    public AUAccountTextView(Context context) {
        super(context);
        initLayoutView(context);
        findViewsFromLayout();
    }

    public AUAccountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the view lookup, or findViewById finds no children and both
        // fields stay null.
        initLayoutView(context);
        findViewsFromLayout();
    }

    private void findViewsFromLayout() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mAccountAutoCompleteTextView = (TextView) findViewById(R.id.accountCompleteTextView);
        mNameFlag = (TextView)findViewById(R.id.accountNameFlagView);
        // The font is read from the application context's assets each time a view is built, not
        // from the constructor's context.
        Typeface iconfont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
        mNameFlag.setTypeface(iconfont);
        // Text size is in scaled pixels.
        mNameFlag.setTextSize(22);
    }

    protected void initLayoutView(Context context) {
        // Passing this as root attaches the inflated children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.alimember_auto_account_textview, this);
    }

    public void setInputType(int type) {
        mAccountAutoCompleteTextView.setInputType(type);
    }

    public void setAccountText(String name) {
        mAccountAutoCompleteTextView.setText(name);
    }

    public void setNameFlag(String flagName){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // A whitespace-only flag such as "  " passes this check, is trimmed to "" and stays
        // VISIBLE.
        if(flagName == null || "".equals(flagName)){
            mNameFlag.setText("");
            mNameFlag.setVisibility(View.GONE);
        }else{
            String trimName = flagName.trim();
            mNameFlag.setText(trimName);
            mNameFlag.setVisibility(View.VISIBLE);
        }
    }
}
