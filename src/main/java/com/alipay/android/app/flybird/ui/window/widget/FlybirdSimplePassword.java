/*
 * Provides a six-digit numeric password entry that shows one dot per digit and never keeps the
 * typed digits in its EditText. Each text change goes to an EditTextUtil keyed by this view's hash
 * code, and afterwards every character in the field is overwritten with '0'. getInputText reads
 * the real digits back from that util. When the length reaches six, the AutoSubmitInterface set by
 * the owning dialog is called once. The decor view set by setmDecoView is used to show the custom
 * keyboard and must be set before the user interacts.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.flybird.ui.window.view.FlybirdSettingDialog;
import com.alipay.android.app.ui.keep.edit.EditTextUtil;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class FlybirdSimplePassword extends LinearLayout {
    /** * 输入黑点的个数为6个 */
    private LinearLayout mLayout;
    /**
     * After afterTextChanged runs, this field contains only '0' characters; only its length
     * carries meaning, and it drives the dots.
     */
    private EditText mEditText;
    /** * 黑点的view */
    private List<ImageView> mBlackPointList;
    /** * 输入的密码 */
    private String mSimplePassword;
    private FlybirdSettingDialog.AutoSubmitInterface mSubmitInterface;

    /**
     * The key under which EditTextUtil stores this widget's digits; it is set at the end of the
     * attribute constructor, so getInputText reads the entry recorded under that key.
     */
    private int mHashCode = 0;
    private EditTextUtil util = new EditTextUtil();
    /**
     * Supplied by the dialog; the click, focus and Done handlers all dereference it, so it must
     * not be null once input starts.
     */
    private View mDecoView;

    public FlybirdSimplePassword(Context context) {
        super(context);
    }

    public FlybirdSimplePassword(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 将布局文件映射为view
        LayoutInflater.from(context).inflate(
                ResUtils.getLayoutId("flybird_ui_simple_password"), this, true);
        initView(context);
        mHashCode = this.hashCode();
    }

    /** * 装入控件 */
    private void initView(final Context mContext) {
        mLayout = (LinearLayout) this.findViewById(ResUtils.getId("mini_linSimplePwdComponent"));
        // 六个等分的黑块事件
        ImageView iv1 = (ImageView) this.findViewById(ResUtils.getId("mini_spwd_iv_1"));
        ImageView iv2 = (ImageView) this.findViewById(ResUtils.getId("mini_spwd_iv_2"));
        ImageView iv3 = (ImageView) this.findViewById(ResUtils.getId("mini_spwd_iv_3"));
        ImageView iv4 = (ImageView) this.findViewById(ResUtils.getId("mini_spwd_iv_4"));
        ImageView iv5 = (ImageView) this.findViewById(ResUtils.getId("mini_spwd_iv_5"));
        ImageView iv6 = (ImageView) this.findViewById(ResUtils.getId("mini_spwd_iv_6"));
        // 黑点view添加到集合
        mBlackPointList = new ArrayList<ImageView>();
        mBlackPointList.add(iv1);
        mBlackPointList.add(iv2);
        mBlackPointList.add(iv3);
        mBlackPointList.add(iv4);
        mBlackPointList.add(iv5);
        mBlackPointList.add(iv6);
        // 隐藏EditText的黑点
        mEditText = (EditText) this.findViewById(ResUtils.getId("mini_spwd_input"));
        mEditText.setFocusable(true);
        // 将完形填空的点击时间定政给EditText

        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UIPropUtil.hideKeybroad(mEditText);
                MspAssistUtil.showMspKeyBoard(mEditText, true,
                        mDecoView.findViewById(ResUtils.getId("setting_dialog_container")), mDecoView, true);
            }
        });


        // 将文本响应类绑定值EditText
        mEditText.addTextChangedListener(new TextWatcherImpl());
        // 键盘类型设置为纯数字性
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 设置不可粘贴复制的文字内容
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 支持'*'和数字等长
        mEditText.setTypeface(Typeface.MONOSPACE);
        // 当点击'完成'的时候，隐藏键盘
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed, and it hides the custom keyboard; other
                // actions return false and take their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MspAssistUtil.hideMspKeyBord(mDecoView);
                    return true;
                }
                return false;
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This listener acts only when focus is gained; losing focus does nothing.
                if (hasFocus) {
                    UIPropUtil.hideKeybroad(mEditText);
                    MspAssistUtil.showMspKeyBoard(mEditText, true,
                            mDecoView.findViewById(ResUtils.getId("setting_dialog_container")), mDecoView, true);
                }
            }
        });
        if(Build.VERSION.SDK_INT <= 10) {
        }
    }

    public class TextWatcherImpl implements TextWatcher {
        /**
         * Set just before each replace in afterTextChanged, so the nested onTextChanged that
         * replace triggers is not forwarded to util and does not overwrite the recorded digit with
         * '0'; the nested call then clears the flag.
         */
        private boolean skipTextChanged = false;
        /**
         * Records that the current six-digit entry has already been submitted; it is cleared when
         * the length leaves six, so deleting a digit and retyping it submits again.
         */
        private boolean isSendSubmit = false;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!skipTextChanged) {
                try {
                    // Forwards the raw change with its position and counts, so util can rebuild
                    // the real digits even though the field itself shows only zeros.
                    util.OnTextChanged(mHashCode, s.toString(), start, before, count);
                } catch (Throwable e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
            skipTextChanged = false;
        }

        public void afterTextChanged(Editable s) {
            try {
                int len = s.length();
                // Example: the field holds "00" and the user types 5, so s becomes "005". Index 2
                // is replaced with "0", util keeps the 5, and the field reads "000".
                for (int i = 0; i < len; i++) {
                    char c = s.charAt(i);
                    if (c != '0') {
                        skipTextChanged = true;
                        s.replace(i, i + 1, "0");
                    }
                }
                // 设置当前几个黑点显示出来
                // 当前改变以后的简单密码,设置当前NUM个数的图片显示
                mSimplePassword = mEditText.getText().toString();
                setPointView(mSimplePassword.length());

                // Example: the sixth digit makes the length 6 with isSendSubmit false, so
                // doAutoSubmit runs and the flag is set. A later change that keeps the length at 6
                // does not submit again.
                if (FlybirdSimplePassword.this.mSimplePassword.length() == 6) {

                    if(FlybirdSimplePassword.this.mSubmitInterface != null && !isSendSubmit) {
                        FlybirdSimplePassword.this.mSubmitInterface.doAutoSubmit();
                    }

                    if(!isSendSubmit) {
                        isSendSubmit = true;
                    }
                } else {
                    isSendSubmit = false;
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    /**
     * Returns the digits stored in util under mHashCode, not the zeros in the EditText.
     */
    public String getInputText() {
        return util.getText(mHashCode);
    }

    public EditText getEditText() {
        return mEditText;
    }


    public void setmSubmitInterface(FlybirdSettingDialog.AutoSubmitInterface mSubmitInterface) {
        this.mSubmitInterface = mSubmitInterface;
    }

    /** * 设置密码位数 */
    private void setPointView(int length) {
        // Example: length 3 shows dots 0 to 2 and hides dots 3 to 5; length 0 hides all six, and
        // any length of 6 or more shows all six.
        for (int i = 0; i < mBlackPointList.size(); i++) {
            if (i < length) {
                mBlackPointList.get(i).setVisibility(View.VISIBLE);
            } else {
                mBlackPointList.get(i).setVisibility(View.GONE);
            }
        }
    }

    public View getmDecoView() {
        return mDecoView;
    }

    public void setmDecoView(View mDecoView) {
        this.mDecoView = mDecoView;
    }
}
