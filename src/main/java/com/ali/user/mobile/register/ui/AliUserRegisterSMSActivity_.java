/*
 * The activity started for the SMS step of registration. AliUserRegisterSMSActivity has no annotated
 * views, so this subclass only gives the intent builder.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Callers reach the SMS step through intent(context), which targets this class.
 */
public final class AliUserRegisterSMSActivity_
    extends AliUserRegisterSMSActivity
{

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // Extras can be added through get() before start().
            intent_ = new Intent(context, AliUserRegisterSMSActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags overwrites any earlier flags, so pass all the bits combined in one call.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // From a non-Activity context this falls back to startActivity, no result returns, and
            // that path needs FLAG_ACTIVITY_NEW_TASK set through flags().
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
