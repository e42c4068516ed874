/*
 * A LinearLayout composite that inflates a name label, an EditText, a clear button and an extra
 * image button from one layout, then links the clear button to the text field. Both constructors
 * inflate first and call afterInflate second, so the view fields exist before listeners are
 * attached and before XML attributes are applied. The clear button is recomputed on every text
 * change and every focus change of the field. Callers reach the field either directly through
 * getEtContent or through wrapper methods that forward text and listeners to it.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * 带名称和清除按钮的输入框，属性见 R.styleable.genericInputBox
 */
public class AUInputBox extends LinearLayout {
    /**
     * Set by inflateLayout from the inflated ids; afterInflate and every other method dereference
     * these, so they must be non-null once inflateLayout returns.
     */
    protected EditText mInputContent;
    protected TextView mInputName;
    protected TextView mClearButton;
    protected ImageButton mSpecialFuncImgButton;

    public AUInputBox(Context context) {
        super(context);
        inflateLayout(context);
        afterInflate();
    }

    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        afterInflate();
        if (attrs != null) {
            // Read only after inflation so the values land on existing child views; the TypedArray
            // is recycled at the end of this block.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.genericInputBox);
            String name = a.getString(R.styleable.genericInputBox_inputName);
            mInputName.setText(name);
            // A missing or empty name hides the label with GONE, so it takes no space in the row.
            mInputName.setVisibility(name == null || name.length() == 0 ? View.GONE : View.VISIBLE);
            mInputContent.setHint(a.getString(R.styleable.genericInputBox_inputHint));
            // getDimension already converts to pixels (16sp at a scale of 2 arrives as 32), hence
            // COMPLEX_UNIT_PX below; 0 or an absent attribute keeps the layout's size.
            float size = a.getDimension(R.styleable.genericInputBox_inputTextSize, 0);
            if (size > 0) {
                mInputContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            int maxLength = a.getInt(R.styleable.genericInputBox_maxLength, 0);
            if (maxLength > 0) {
                // Replaces any filters from the layout with a single length cap; maxLength 11
                // stops input at 11 characters, and 0 or absent adds no cap.
                mInputContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            // inputType: 文本0，数字1，密码2，电话3
            switch (a.getInt(R.styleable.genericInputBox_inputType, 0)) {
                // Any value other than 1, 2 or 3, including the default 0, leaves the input type
                // from the layout unchanged.
                case 1:
                    mInputContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 2:
                    mInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case 3:
                    mInputContent.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
            }
            a.recycle();
        }
    }

    /**
     * Subclasses may override this to use another layout, but must still assign all four fields,
     * since afterInflate and updateClearButton use them right after.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.alimember_au_inputbox, this, true);
        mInputContent = (EditText) findViewById(R.id.content);
        mInputName = (TextView) findViewById(R.id.contentName);
        mClearButton = (TextView) findViewById(R.id.clearButton);
        mSpecialFuncImgButton = (ImageButton) findViewById(R.id.specialFuncImgButton);
    }

    /**
     * 有内容且有焦点时显示清除按钮，点击清空
     */
    protected void afterInflate() {
        // Hidden from the start whatever the layout says, until the first text or focus change
        // recomputes it.
        mClearButton.setVisibility(View.GONE);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher below, which hides the button again because the
                // length becomes 0.
                mInputContent.setText("");
            }
        });
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        mInputContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton();
            }
        });
    }

    /**
     * Focused with "abc" gives VISIBLE; losing focus gives GONE even though "abc" remains; focused
     * but empty also gives GONE.
     */
    private void updateClearButton() {
        mClearButton.setVisibility(mInputContent.hasFocus() && mInputContent.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public EditText getEtContent() {
        return mInputContent;
    }

    public String getInputedText() {
        return mInputContent.getText().toString();
    }

    public void setText(String text) {
        mInputContent.setText(text);
        // Moves the cursor to the end so typing continues after the set text; skipped for null.
        if (text != null) {
            mInputContent.setSelection(mInputContent.length());
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mInputContent.addTextChangedListener(watcher);
    }

    /**
     * The listener fires after every change, including setText calls and the clear button, not
     * just typing.
     */
    public void addScrollListenerTextWatcher(final ScrollListener listener) {
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.scroll();
            }
        });
    }

    public void setEditTextOnTouchListener(OnTouchListener listener) {
        mInputContent.setOnTouchListener(listener);
    }

    /**
     * Overridden so disabling the box also disables the inner field; the clear and image buttons
     * keep their own state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mInputContent.setEnabled(enabled);
    }
}
