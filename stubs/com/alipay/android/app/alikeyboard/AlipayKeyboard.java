/*
 * Stand-in for the Alipay secure keyboard library's keyboard handle: it hides the system keypad of the
 * window it was shown in.
 */
package com.alipay.android.app.alikeyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AlipayKeyboard {
    private final View mTarget;

    AlipayKeyboard(View target) {
        mTarget = target;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mTarget.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTarget.getWindowToken(), 0);
        KeyboardManager.sKeyboards.values().remove(this);
    }
}
