/*
 * The activity started for the first registration step. It binds AliUserRegisterActivity's annotated
 * views after the layout is set and runs its @AfterViews init; the @Background methods run on the SDK's
 * background executor and the @UiThread methods on the main thread.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;

public final class AliUserRegisterActivity_
    extends AliUserRegisterActivity
{

    /**
     * Main-looper handler: each UI override below posts through it, so even a call made on the
     * main thread runs in a later message.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout triggers afterSetContentView_ through the override below, so the
        // views are bound and init runs inside onCreate, after super.onCreate.
        setContentView(R.layout.alimember_register);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        // Fields are bound by resource id, and any id absent from the layout leaves its field null
        // when init runs.
        mInputBox = ((AUInputBox) findViewById(R.id.phoneInputBox));
        mChoiceRegion = ((AUAbsTableView) findViewById(R.id.choiceRegionTableView));
        mBindConfirm = ((Button) findViewById(R.id.bindConfirm));
        mTaobaoProtocol = ((TextView) findViewById(R.id.taobao_protocol));
        mRegisterTitle = ((AUTitleBar) findViewById(R.id.register_title));
        mCheckBox = ((AUCheckboxWithLinkText) findViewById(R.id.register_CheckboxWithLinkText));
        mCheckCode = ((AUCheckCodeGetter) findViewById(R.id.registerCheckCodeGetter));
        mRegisterView = ((View) findViewById(R.id.aliuser_register));
        // init runs only after all eight fields are assigned.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload rebinds the views and reruns init, so a second call repeats
        // the whole setup.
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

    /**
     * AliUserRegisterActivity_.intent(context).start() launches this subclass, the one that binds
     * views and moves the work between threads.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    void getCountryCode() {
        // The superclass body runs on a pooled background thread, and this override returns at
        // once, before that work is done.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.getCountryCode();
            }
        });
    }

    @Override
    void doPreSms() {
        // The work runs off the main thread, and the caller does not wait for it.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.doPreSms();
            }
        });
    }

    @Override
    protected void getCheckCodeImage(final String url) {
        // url is final so the runnable can capture it for the background call.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.getCheckCodeImage(url);
            }
        });
    }

    @Override
    protected void getCheckCodeUrlThread() {
        // The superclass body runs on the background pool, and the caller returns without waiting.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.getCheckCodeUrlThread();
            }
        });
    }

    @Override
    void stopAnimation() {
        // Posted to the main looper even when the caller is already on the main thread, so the
        // superclass body always runs later.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.stopAnimation();
            }
        });
    }

    @Override
    protected void afterDoPreSms(final RegPreVerifyRes tRes) {
        // tRes is captured as-is and handed to the superclass on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.afterDoPreSms(tRes);
            }
        });
    }

    @Override
    protected void afterSetImage(final Drawable drawable) {
        // The drawable is applied by the superclass on the main thread, whichever thread calls
        // this.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.afterSetImage(drawable);
            }
        });
    }

    @Override
    protected void changeButtonStatus(final boolean hasCheckcode) {
        // The new button state is applied on the main thread through the handler.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.changeButtonStatus(hasCheckcode);
            }
        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, AliUserRegisterActivity_.class);
        }

        /**
         * Returns the live intent, so extras added to it are used by a later start().
         */
        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any earlier flags rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A result can only come back to an Activity; from any other context the intent is started
         * plainly, and Android then requires FLAG_ACTIVITY_NEW_TASK, which flags() can supply.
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
