/*
 * Shows a password dialog for saving a setting, in one of two modes: a plain text field, or a
 * six-digit FlybirdSimplePassword widget that submits by itself. The constructor stores the page,
 * the operation and the parameter JSON, and onCreate inflates the layout and wires the listeners.
 * Every submit path ends in doSubmit, which runs off the UI thread. It adds the encrypted password
 * to paramJson, sends a "/setting/save" action to the page, and then dismisses the dialog on the
 * UI thread. Cancel, close and Back all dismiss the dialog and call mOperation.finish().
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.encrypt.Rsa;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.FlybirdSimplePassword;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.GlobalExcutorUtil;
import com.alipay.android.app.util.ResUtils;

/**
 * 免密支付设置Dialog
 * 
 */
public class FlybirdSettingDialog extends Dialog {

    /**
     * Chosen once in the constructor; it decides which input is shown, which one doSubmit reads,
     * and which one clearPwdText empties.
     */
    private boolean mIsSimplePwd = false;

    private Activity mActivity;

    private FlybirdLocalViewPage mPage = null;
    private FlybirdLocalViewOperation mOperation;

    private View mLocalView = null;

    private EditText mEditText = null;
    private FlybirdSimplePassword mSimpleEditText = null;
    /**
     * Owned by the caller and changed in place by doSubmit, which adds "encryptType" and "pwd" or
     * "spwd" to it; if it is null, submit does nothing.
     */
    private JSONObject paramJson = null;

    /**
     * Handed to the six-digit widget so that entering the sixth digit runs doSubmit without an OK
     * button, which simple mode hides.
     */
    private AutoSubmitInterface mAutoSubmit = new AutoSubmitInterface() {

        public void doAutoSubmit() {
            doSubmit();
        }

        public void close() {
            dismiss();
        }
    };

    public FlybirdSettingDialog(Context context, boolean simplePwd,
            JSONObject paramJson, FlybirdLocalViewPage page, FlybirdLocalViewOperation operation) {
        super(context, ResUtils.getStyleId("SettingDialog"));

        getWindow().setBackgroundDrawableResource((ResUtils.getColorId("flybird_dark_transparent")));

        // The context must be an Activity, or this cast throws; mActivity is later used to inflate
        // the layout and to post the dismiss back with runOnUiThread.
        this.mActivity = (Activity) context;

        this.mIsSimplePwd = simplePwd;
        this.paramJson = paramJson;
        this.mPage = page;
        this.mOperation = operation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalView = View.inflate(mActivity,
                ResUtils.getLayoutId("flybird_setting_dialog_layout"), null);

        setContentView(mLocalView);
        initLocalView(mLocalView);

        // Keeps the system keyboard from opening with the dialog; the input listeners hide it
        // through UIPropUtil and call MspAssistUtil.showMspKeyBoard instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initLocalView(final View localView) {

        mEditText = (EditText) localView.findViewById(ResUtils.getId("input_et_password"));
        mSimpleEditText = (FlybirdSimplePassword) localView.findViewById(ResUtils.getId("spwd_input"));
        // The widget's click and focus handlers look up setting_dialog_container through this
        // decor view, so it must be set before any of them can fire.
        mSimpleEditText.setmDecoView(getWindow().getDecorView());
        mSimpleEditText.setmSubmitInterface(mAutoSubmit);
        // Unlike the widget's focus listener, this one runs whether focus is gained or lost.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                UIPropUtil.hideKeybroad(mEditText);
                MspAssistUtil.showMspKeyBoard(mEditText, false,
                        localView.findViewById(ResUtils.getId("setting_dialog_container")), getWindow().getDecorView(), true);
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIPropUtil.hideKeybroad(mEditText);
                MspAssistUtil.showMspKeyBoard(
                        mEditText,
                        false,
                        localView.findViewById(ResUtils.getId("setting_dialog_container")),
                        getWindow().getDecorView(), true);
            }
        });

        if (mIsSimplePwd) {
            mEditText.setVisibility(View.GONE);
            mSimpleEditText.setVisibility(View.VISIBLE);
            // In simple mode the OK/Cancel row is hidden, so the dialog can only be submitted
            // through the auto-submit on the sixth digit.
            localView.findViewById(ResUtils.getId("flybird_button_item")).setVisibility(View.GONE);
        } else {
            mEditText.setVisibility(View.VISIBLE);
            mSimpleEditText.setVisibility(View.GONE);
            mEditText.requestFocus();
        }

        Button mCancel = ((Button) localView.findViewById(ResUtils.getId("flybird_button_cancel")));
        // The Cancel and OK buttons are looked up by id and wired only if the layout contains
        // them.
        if (null != mCancel) {
            mCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    mOperation.finish();
                }
            });
        }

        ImageView closeImageView = (ImageView) localView.findViewById((ResUtils.getId("flybird_dialog_close")));
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                mOperation.finish();
            }
        });

        Button mOk = ((Button) localView.findViewById(ResUtils.getId("flybird_button_ok")));
        if (null != mOk) {
            mOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doSubmit();
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here (returns true), so the default Dialog handling never runs;
        // mOperation.finish() is called before dismiss, the reverse of the Cancel and close
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mOperation.finish();
            dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empties the field for the active mode. In simple mode, setting "" fires the widget's
     * TextWatcher, which hides all dots and re-arms the auto-submit because the length is no
     * longer six.
     */
    public void clearPwdText() {
        if (mIsSimplePwd && null != mSimpleEditText){
            mSimpleEditText.getEditText().setText("");
        } else if (null != mEditText) {
            mEditText.setText("");
        }
    }

    /**
     * 提交密码，保存设置
     */
    private void doSubmit() {

        // The password is read, encrypted and handed to mPage.processEvent inside this Runnable,
        // not in the click handler.
        GlobalExcutorUtil.excutor(new Runnable() {

            @Override
            public void run() {

                if (null != paramJson) {
                    // This key is added before the empty-password check, so an empty submit
                    // returns early but leaves "encryptType" in paramJson.
                    paramJson.put("encryptType", "RSA");
                    String pwd = "";
                    if (mIsSimplePwd) {
                        // In simple mode the digits come from getInputText, not from the EditText,
                        // which holds only '0' characters.
                        pwd = mSimpleEditText.getInputText();
                        // An empty password leaves the dialog open and sends nothing.
                        if (TextUtils.isEmpty(pwd)) {
                            return;
                        }
                        paramJson.put("spwd", Rsa.encrypt(pwd, GlobalConstant.RSA_PUBLIC));
                    } else {
                        pwd = mEditText.getEditableText().toString();
                        if (TextUtils.isEmpty(pwd)) {
                            return;
                        }
                        paramJson.put("pwd", Rsa.encrypt(pwd, GlobalConstant.RSA_PUBLIC));
                    }

                    // Wraps paramJson as "params" under a fixed "/setting/save" action, so the
                    // page receives the same event shape as a parsed action.
                    JSONObject mJson = new JSONObject(
                            "{\"action\":{\"name\":\"/setting/save\"}}");
                    mJson.put("params", paramJson);
                    FlybirdActionType mAction = new FlybirdActionType();
                    mAction.parseAction(mJson);
                    mPage.processEvent(mAction);

                    // Dismissal is posted to the UI thread because this Runnable may run on
                    // another thread; it happens only after processEvent returns.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets the widget start a submit (doAutoSubmit) or close the dialog (close) without knowing
     * the dialog's methods.
     */
    public static interface AutoSubmitInterface {
        public void doAutoSubmit();

        public void close();
    }

}
