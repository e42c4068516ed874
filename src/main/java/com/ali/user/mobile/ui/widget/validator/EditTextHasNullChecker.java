/*
 * Keeps a set of buttons enabled only while every registered EditText that is displayed holds
 * non-blank text and every registered CheckBox is checked. Each add method ignores duplicates and
 * then revalidates at once, so registration order does not matter. The class is itself a
 * TextWatcher and OnCheckedChangeListener that revalidates on each event, but the add methods do
 * not attach it; the caller must register it on the fields and check boxes for later edits to be
 * noticed.
 */
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入校验：所有需检查的可见输入框都有内容、需检查的勾选框都勾上时，按钮才可用
 */
public class EditTextHasNullChecker implements TextWatcher, CompoundButton.OnCheckedChangeListener {
    /**
     * No list holds the same view twice, because each add method checks contains first.
     */
    private final List<Button> mButtons = new ArrayList<Button>();
    private final List<EditText> mEditTexts = new ArrayList<EditText>();
    private final List<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();

    public void addNeedEnabledButton(Button button) {
        if (!mButtons.contains(button)) {
            mButtons.add(button);
        }
        validate();
    }

    public void addNeedCheckView(EditText editText) {
        if (!mEditTexts.contains(editText)) {
            mEditTexts.add(editText);
        }
        validate();
    }

    public void addNeedCheckCheckBox(CheckBox checkBox) {
        if (!mCheckBoxes.contains(checkBox)) {
            mCheckBoxes.add(checkBox);
        }
        validate();
    }

    /**
     * Fields "abc" and "  " both displayed: the second trims to empty, so all buttons are disabled
     * and false is returned. With no fields and no check boxes registered, the result is true;
     * check boxes count whether or not they are displayed.
     */
    public boolean validate() {
        boolean enabled = true;
        for (EditText editText : mEditTexts) {
            if (isShown(editText) && editText.getText().toString().trim().length() == 0) {
                enabled = false;
            }
        }
        for (CheckBox checkBox : mCheckBoxes) {
            if (!checkBox.isChecked()) {
                enabled = false;
            }
        }
        for (Button button : mButtons) {
            button.setEnabled(enabled);
        }
        return enabled;
    }

    /**
     * 自身或上层被隐藏(GONE)的输入框不参与检查
     */
    private static boolean isShown(View view) {
        // Walks up the parent chain until the parent is no longer a View; INVISIBLE still counts
        // as shown, only GONE on the view or an ancestor excludes it.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getVisibility() == View.GONE) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
    }
}
