/*
 * Builds the main settings page: a no-password switch with its limit label, a jfb check box, a
 * default-channel entry with an auto-switch marker, and an optional insurance entry. The
 * constructor binds views in initView, then requests data either by sending a message with the
 * trade's external info or by processing the "/forward/setting" action. updateViewData stores the
 * starting switch states and the limit texts, seeds the shared BlockEditModeUtil auto flags, and
 * only then attaches the listeners. The channel and no-password sub-pages write into
 * BlockEditModeUtil, and onResume reads it back. onBack compares the check boxes and that shared
 * state with the starting values to decide whether to submit.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 首页设置本地化Activity
 */
public class FlybirdLocalViewSettingMain extends FlybirdLocalViewPage {
    /**
     * Local action processed when the entry is not a setting request.
     */
    private final static String SETTING_MAIN_PARAMS = "{\"action\":{\"name\":\"/forward/setting\"}}";
    private TextView mNoPwdLabelText;
    private TextView mNoPwdValueText;
    private TextView mSwitchAutoText;
    private CheckBox mUseJfbCheck;
    private CheckBox mNoPwdCheck;
    /**
     * Limit text from "nopwd_limit_default". It stays empty until a frame carries that key.
     */
    private String mNoPwdValueString = "";
    private View mNoPwdCheckItem = null;
    /**
     * Label shown while the no-password switch is off. It is applied only when non-empty.
     */
    private String mNoPwdUnCheckLabelString = "";
    /**
     * Chooses the unit suffix: flybird_yuan_bi when true, flybird_yuan_ri otherwise.
     */
    private boolean mNoPwdFunOpen = false;
    /**
     * Starting state of the no-password switch from the server. isSettingChange and
     * prepareSaveData compare the check box against it. It is false until data arrives.
     */
    private boolean mSwitchNoPwd;
    /**
     * Starting jfb state. It is compared the same way as mSwitchNoPwd.
     */
    private boolean mSwitchJfb;
    
    // 设置入口跳转到保险详情
    public final static String SETTING_BAOXIAN_URL = "alipays://platformapi/startapp?appId=20000067&url=https://baoxian.alipay.com/zhx/m/join.htm";
    /**
     * 提交设置的json
     */
    public static final String SETTING_SAVE_ACTION = "{\"action\":{\"name\":\"/setting/save\"}}";


    public FlybirdLocalViewSettingMain(Activity context, int bizId,
                                       final FlybirdLocalViewOperation operation) {
        // initView is overridden below to bind the widgets that updateViewData and onResume use.
        initView(context, bizId, operation);
        processMainSettingEvent();
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_activity_main");
    }

    @Override
    public void initView(Activity context, int bizId,
                         FlybirdLocalViewOperation operation) {
        // The lookups below read mLocalView, so they run after the parent setup.
        super.initView(context, bizId, operation);

        // views
        mNoPwdCheckItem = mLocalView.findViewById(ResUtils.getId("nopwd_value_item"));
        mSwitchAutoText = (TextView) mLocalView.findViewById(ResUtils.getId("auto_switch_channel"));
        mNoPwdValueText = (TextView) mLocalView.findViewById(ResUtils.getId("nopwd_value_text"));
        mNoPwdLabelText = (TextView) mLocalView.findViewById(ResUtils.getId("nopwd_label"));
        mNoPwdCheck = (CheckBox) mLocalView.findViewById(ResUtils.getId("no_pwd_check"));
        mUseJfbCheck = (CheckBox) mLocalView.findViewById(ResUtils.getId("use_jfb_check"));
    }

    @Override
    public void onResume() {
        // Rebuilds the label after returning from a sub-page. For example, with a server limit of
        // "200" edited to "500" and the new function open, the text becomes "500" followed by the
        // flybird_yuan_bi string. That text is used both as the format argument of the label and
        // as the value text.
        String formatArgs = mNoPwdValueString;
        if (BlockEditModeUtil.getInstance().isNoPwdValueChange()) {
            formatArgs = BlockEditModeUtil.getInstance().getNopwdSubmitValue();
        }
        if (mNoPwdCheck.isChecked()) {
            if (mNoPwdFunOpen) {
                formatArgs += mContext.getString(ResUtils.getStringId("flybird_yuan_bi"));
            } else {
                formatArgs += mContext.getString(ResUtils.getStringId("flybird_yuan_ri"));
            }
            mNoPwdLabelText.setText(mContext.getString(ResUtils
                    .getStringId("flybird_setting_nopwdcheck_label"), formatArgs));
            mNoPwdValueText.setText(formatArgs);
        } else if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
            mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
        }
        // The marker follows the live shared auto flag, which the channel page may have changed.
        if (BlockEditModeUtil.getInstance().getAutoChannel()) {
            mSwitchAutoText.setVisibility(View.VISIBLE);
        } else {
            mSwitchAutoText.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the end of each updateViewData, so the setChecked calls made there run before
     * these listeners are attached.
     */
    private void updateLocalEvent() {
        /*
         * 返回键点击事件
		 */
        final View backIcon = mLocalView.findViewById(ResUtils.getId("title_back_layout"));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the page only when onBack found nothing to submit.
                if (!onBack()) {
                    mOperation.finish();
                }

            }
        });
        /*
         * 渠道设置事件
		 */
        final View defaultChannelItem = mLocalView.findViewById(ResUtils.getId("default_channel"));
        defaultChannelItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOperation != null) {
                    mOperation.nextView("setting-channel");
                }
            }
        });

        /*
         * 免密码支付设置事件
		 */
        final View noPwdItem = mLocalView.findViewById(ResUtils.getId("nopwd_value_item"));
        noPwdItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOperation != null) {
                    mOperation.nextView("setting_nopwd");
                }
            }
        });
        /*
         * 免密支付开关事件
		 */
        mNoPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label is updated first. Turning the switch on shows the value row and opens
                // the limit page straight away; turning it off hides the row.
                View noPwdValueItem = mLocalView.findViewById(ResUtils.getId("nopwd_value_item"));
                updateNoPwdItemValue(isChecked);
                if (isChecked) {
                    noPwdValueItem.setVisibility(View.VISIBLE);
                    if (mOperation != null) {
                        mOperation.nextView("setting_nopwd");
                    }
                } else {
                    noPwdValueItem.setVisibility(View.GONE);
                }
            }

        });
        /*
         * 集分宝支付开关事件
		 */
        mUseJfbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    @Override
    public boolean onBack() {
        // Unlike the channel page, there is no mode check here. Any detected change is submitted.
        boolean consumed = true;
        if (isSettingChange()) {
            JSONObject paramJson = prepareSaveData();
            // prepareSaveData never returns null, so an auth action is used whenever one exists,
            // with the edits attached as "param" and nativeValidate set to true. Otherwise the
            // settings dialog is shown.
            if (mAuthAction != null && paramJson != null) {
                paramJson.put("nativeValidate", true);
                mAuthAction.put("param", paramJson);
                FlybirdActionType type = new FlybirdActionType();
                type.parseAction(mAuthAction);
                super.processEvent(type);
            } else {
                showSettingDialog(mSPassWordPay, paramJson);
            }

        } else {
            consumed = false;
        }
        return consumed;
    }


    @Override
    public void reShowSettingDialog() {
        // Rebuilds the parameters on the UI thread and shows the dialog again. Any exception is
        // logged.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramJson = prepareSaveData();
                    showSettingDialog(mSPassWordPay, paramJson);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
    }

    /**
     * 在主设置视图中准备存储设置数据
     */
    private JSONObject prepareSaveData() {
        // Collects only the values that differ. For example, if the switch started off and the
        // user turned it on and picked a limit, the result is {"switch_nopwd": true,
        // "nopwd_limit_default": limit}.
        JSONObject paramJson = new JSONObject();
        if (mNoPwdCheck.isChecked() != mSwitchNoPwd) {
            paramJson.put("switch_nopwd", mNoPwdCheck.isChecked());
        }
        if (mUseJfbCheck.isChecked() != mSwitchJfb) {
            paramJson.put("switch_jfb", mUseJfbCheck.isChecked());
        }
        if (BlockEditModeUtil.getInstance().isNoPwdValueChange()) {
            paramJson.put("nopwd_limit_default",
                    BlockEditModeUtil.getInstance().getNopwdSubmitValue());
        }
        if (BlockEditModeUtil.getInstance().isSubmitValueChange()) {
            paramJson.put("channel",
                    BlockEditModeUtil.getInstance().getSubmitValue());
        }
        if (BlockEditModeUtil.getInstance().isAutoChannelChange()) {
            paramJson.put("switch_auto",
                    BlockEditModeUtil.getInstance().getAutoChannel());
        }


        return paramJson;
    }

    private void processMainSettingEvent() {

        // Only the setting-request check applies here. The channel page also requires
        // setting-channel mode.
        if (ExternalinfoUtil.isSettingRequest(mBizId)) {

            TradeManager tm = TradeManager.getInstance();
            Trade trade = tm.getTradeByBizId(mBizId);
            MspMessage msg = new MspMessage(mBizId,
                    16, 2000,
                    trade.getExternalInfo());
            msg.mType = 11;
            msg.mWhat = 2001;
            MsgSubject.getInstance().distributeMessage(msg);

            mOperation.showLocalViewLoading();

        } else {
            FlybirdActionType type = new FlybirdActionType();
            JSONObject actionJson = new JSONObject(SETTING_MAIN_PARAMS);
            type.parseAction(actionJson);
            super.processEvent(type);
        }
    }


    /**
     * 设置信息是否修改过
     */
    private boolean isSettingChange() {
        // Returns true if either check box differs from its starting value, or if any of the three
        // shared change flags is set. The branch order does not change the result.
        boolean isChange = false;
        if (mNoPwdCheck.isChecked() != mSwitchNoPwd) {
            isChange = true;
        } else if (mUseJfbCheck.isChecked() != mSwitchJfb) {
            isChange = true;
        } else {
            if (BlockEditModeUtil.getInstance().isNoPwdValueChange()
                    || BlockEditModeUtil.getInstance().isSubmitValueChange()
                    || BlockEditModeUtil.getInstance().isAutoChannelChange()) {
                isChange = true;
            }
        }
        return isChange;
    }


    /**
     * Same formatting as onResume, except that it uses only the server limit, ignores an edited
     * limit, and leaves the value text untouched.
     */
    private void updateNoPwdItemValue(boolean show) {
        if (show) {
            String formatArgs = mNoPwdValueString;
            if (mNoPwdFunOpen) {
                formatArgs += mContext.getString(ResUtils.getStringId("flybird_yuan_bi"));
            } else {
                formatArgs += mContext.getString(ResUtils.getStringId("flybird_yuan_ri"));
            }
            mNoPwdLabelText.setText(mContext.getString(ResUtils
                    .getStringId("flybird_setting_nopwdcheck_label"), formatArgs));
        } else if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
            mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
        }
    }

    @Override
    public void updateViewData(FlybirdWindowFrame frame) {
        if (frame.getmWindowData() != null) {
            super.updateViewData(frame);
            // Keeps the frame in mFrame.
            mFrame = frame;
            JSONObject dataJson = frame.getmWindowData().optJSONObject("data");

            // 设置是否可以取消利用集分宝支付
            if (dataJson.has("switch_jfb")) {
                mSwitchJfb = dataJson.optBoolean("switch_jfb");
                if (mSwitchJfb) {
                    mUseJfbCheck.setChecked(true);
                } else {
                    mUseJfbCheck.setChecked(false);
                }
            }
            // 默认支付方式
            if (dataJson.has("switch_auto")) {
                // The live and default auto flags are set to the same received value.
                if (dataJson.optBoolean("switch_auto")) {
                    mSwitchAutoText.setVisibility(View.VISIBLE);
                    BlockEditModeUtil.getInstance().setIsAutoChannel(true);
                    BlockEditModeUtil.getInstance().setIsAutoChannelDefault(true);
                } else {
                    mSwitchAutoText.setVisibility(View.GONE);
                    BlockEditModeUtil.getInstance().setIsAutoChannel(false);
                    BlockEditModeUtil.getInstance().setIsAutoChannelDefault(false);
                }
            }
            // 免密支付设置
            if (dataJson.has("nopwd_limit_default")) {
                // The limit, tips and function flag are read before the "switch_nopwd" block,
                // because that block formats its label from them.
                mNoPwdValueString = dataJson.optString("nopwd_limit_default");
            }
            if (dataJson.has("nopwd_tips")) {
                mNoPwdUnCheckLabelString = dataJson.optString("nopwd_tips");
            }
            if (dataJson.has("nopwd_new_func_open")) {
                mNoPwdFunOpen = dataJson.optBoolean("nopwd_new_func_open");
                BlockEditModeUtil.getInstance().setmNoPwdFunOpen(mNoPwdFunOpen);
            }
            if (dataJson.has("switch_nopwd")) {
                // The listener is removed so that setChecked does not open the limit page.
                // updateLocalEvent attaches it again at the end.
                mNoPwdCheck.setOnCheckedChangeListener(null);
                mSwitchNoPwd = dataJson.optBoolean("switch_nopwd");
                if (mSwitchNoPwd) {
                    mNoPwdCheck.setChecked(true);
                    mNoPwdCheckItem.setVisibility(View.VISIBLE);
                    // For example, a limit of "200" with the function closed gives "200" followed
                    // by the flybird_yuan_ri string.
                    String formatArgs = mNoPwdValueString;
                    if (mNoPwdFunOpen) {
                        formatArgs += mContext.getString(ResUtils.getStringId("flybird_yuan_bi"));
                    } else {
                        formatArgs += mContext.getString(ResUtils.getStringId("flybird_yuan_ri"));
                    }
                    mNoPwdValueText.setText(formatArgs);
                    mNoPwdLabelText.setText(mContext.getString(ResUtils.getStringId("flybird_setting_nopwdcheck_label"), formatArgs));
                } else {
                    mNoPwdCheck.setChecked(false);
                    mNoPwdCheckItem.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString))
                        mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
                }
            }

            if (dataJson.has("nopwd_show")) {
                boolean pwdShow = dataJson.optBoolean("nopwd_show");
                // When "nopwd_show" is false, the value row, the check row and the label are all
                // hidden. A true value leaves them as they are.
                if (!pwdShow) {
                    mNoPwdCheckItem.setVisibility(View.GONE);
                    mLocalView.findViewById(ResUtils.getId("nopwd_check_item")).setVisibility(View.GONE);
                    mNoPwdLabelText.setVisibility(View.GONE);
                }
            }
            // 设置入口跳转到保险详情
            ImageView bxIconImageView = (ImageView) mLocalView.findViewById(ResUtils.getId("alipay_baoxian_icon"));
            TextView bxValueTextView = (TextView) mLocalView.findViewById(ResUtils.getId("alipay_boaxian_text"));
            // The insurance entry appears only when "asi" is present and the entry point is the
            // account manager. An "asi" of 2 shows the open icon and text, and any other value
            // shows the closed ones.
            if (dataJson.has("asi") && ExternalinfoUtil.isSettingFromAccountManager(mBizId)) {
                if (dataJson.optInt("asi") == 2) {
                    bxIconImageView.setImageResource(ResUtils.getDrawableId("alipay_baoxian_open"));
                    bxValueTextView.setText(ResUtils.getStringId("flybird_baoxian_open_text"));
                } else {
                    bxIconImageView.setImageResource(ResUtils.getDrawableId("alipay_baoxian_close"));
                    bxValueTextView.setText(ResUtils.getStringId("flybird_baoxian_close_text"));
                }
                bxIconImageView.setVisibility(View.VISIBLE);
                bxValueTextView.setVisibility(View.VISIBLE);
                bxValueTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds an OpenUrl action with the insurance URL and "1" as parameters,
                        // then processes it.
                        FlybirdActionType.Type currentType = FlybirdActionType.Type.OpenUrl;
                        String[] params = {SETTING_BAOXIAN_URL, "1"};
                        currentType.setParams(params);
                        FlybirdActionType actionType = new FlybirdActionType(currentType);
                        processEvent(actionType);
                    }
                });
            } else {
                bxIconImageView.setVisibility(View.GONE);
                bxValueTextView.setVisibility(View.GONE);
            }
            // Listeners are attached after every initial check state above has been applied.
            updateLocalEvent();
        }
    }
}
