/*
 * The activity started for the region chooser: binds AliUserRegisterChoiceRegionActivity's annotated
 * views after the layout is set and runs its @AfterViews init.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/**
 * Start this subclass rather than the base class, because only it assigns mTitleBar and
 * mRegionList.
 */
public final class AliUserRegisterChoiceRegionActivity_
    extends AliUserRegisterChoiceRegionActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout triggers afterSetContentView_ through the overrides below, so init
        // runs during onCreate.
        setContentView(R.layout.alimember_register_region);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        // Both fields are set before init, which dereferences each of them.
        mTitleBar = ((AUTitleBar) findViewById(R.id.register_region_title));
        mRegionList = ((ListView) findViewById(R.id.register_list));
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload rebinds the views and reruns init, so another setContentView call
        // attaches a fresh adapter and listeners.
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // The intent targets this subclass; put the "region" list into get() before starting,
            // since init reads it from the intent.
            intent_ = new Intent(context, AliUserRegisterChoiceRegionActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * The chosen region reaches onActivityResult only when the context is an Activity;
         * otherwise the chooser opens and its result is lost.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
