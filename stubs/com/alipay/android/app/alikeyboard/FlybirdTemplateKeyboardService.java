/*
 * Stand-in for the Alipay secure keyboard library's template keyboard: it shows the system keypad (numeric
 * input for KeyboardType.num) for the template's input and registers it by the window's decor view.
 */
package com.alipay.android.app.alikeyboard;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alipay.android.app.template.KeyboardType;
import com.alipay.android.app.template.TemplateKeyboardService;

public class FlybirdTemplateKeyboardService implements TemplateKeyboardService {

    @Override
    public void showKeyboard(EditText editText, KeyboardType type, View bodyBtnView, View template,
            boolean isQuickpay, int delay) {
        if (type == KeyboardType.num && (editText.getInputType() & InputType.TYPE_CLASS_NUMBER) == 0) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        KeyboardManager.sKeyboards.put(editText.getRootView().hashCode(), new AlipayKeyboard(editText));
    }

    @Override
    public void hideKeyboard(View template) {
        AlipayKeyboard keyboard = KeyboardManager.getKeyboard(template.getRootView().hashCode());
        if (keyboard != null) {
            keyboard.hideKeyboard();
        }
    }
}
