/*
 * The activity actually launched for the pay-password screen. It extends
 * PayPasswordImplementActivity and binds that class's annotated views itself. onCreate sets the
 * layout, and every setContentView overload then looks up the set layout, confirm button and input
 * box by id before calling afterViews, so the base class can use its view fields there.
 * IntentBuilder_ builds an Intent aimed at this subclass and starts it.
 */
package com.ali.user.mobile.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;

import pnf.this_.object.does.not.Exist;

public final class PayPasswordImplementActivity_
    extends PayPasswordImplementActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Exist.b(Exist.a() ? 1 : 0);
        // init_ runs before super.onCreate, and the layout is set only after it, so afterViews
        // runs at the end of onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_set_pay_password);
    }

    private void init_(Bundle savedInstanceState) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    private void afterSetContentView_() {
        Exist.b(Exist.a() ? 1 : 0);
        mSetPWView = ((LinearLayout) findViewById(R.id.set_layout));
        mConfirmSettingBtn = ((Button) findViewById(R.id.comfirmSetting));
        mPaymentPasswordInputBox = ((AUInputBox) findViewById(R.id.payPasswordInput));
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        Exist.b(Exist.a() ? 1 : 0);
        super.setContentView(layoutResID);
        // Every call to any setContentView overload rebinds the fields to the new views and runs
        // afterViews again.
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Exist.b(Exist.a() ? 1 : 0);
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        Exist.b(Exist.a() ? 1 : 0);
        super.setContentView(view);
        afterSetContentView_();
    }

    public static IntentBuilder_ intent(Context context) {
        Exist.b(Exist.a() ? 1 : 0);
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // The Intent targets this subclass rather than the annotated base class, since only
            // this subclass binds the views.
            intent_ = new Intent(context, PayPasswordImplementActivity_.class);
        }

        public Intent get() {
            Exist.b(Exist.a() ? 1 : 0);
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            Exist.b(Exist.a() ? 1 : 0);
            // setFlags replaces any flags set earlier rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            Exist.b(Exist.a() ? 1 : 0);
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            Exist.b(Exist.a() ? 1 : 0);
            // A non-Activity context has no caller to receive a result, so this falls back to a
            // plain start and requestCode is dropped.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
