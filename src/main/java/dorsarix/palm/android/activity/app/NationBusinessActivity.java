/*
 * Shows and changes a user's international roaming (IR) and international long-distance (IDD)
 * switches, starting from the status passed in the launching intent, where "0" means opened. Touch
 * listeners on the two SwitchButtons decide what to send. orderUserCSDInfo performs each change on
 * a worker thread, then reports back on the UI thread and undoes the switch on failure. The two
 * switches depend on each other: IR is opened only with IDD open, and IDD cannot be changed while
 * IR shows on. mSetIRToOpen carries a pending IR open across an IDD request, so IR is requested
 * only after IDD succeeds.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.CSDSwitchEnum;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceOrderVasOfferResponseData;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.views.SwitchButton;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.easytrace.EasyTraceActivity;

public class NationBusinessActivity extends EasyTraceActivity implements View.OnClickListener {
    private static MyLogger logger = MyLogger.getLogger(NationBusinessActivity.class.getName());

    private RelativeLayout mBackImageView;
    private TextView mTitleTextView;
    private RelativeLayout nTipText;
    private TextView mHintTV;
    private Button goCharge;
    private SwitchButton mIRSlideSwitch;
    private SwitchButton mIDDSlideSwitch;
    /**
     * Read once in onCreate from the intent; initViews dereferences it without a null check, so
     * the launching intent must carry it.
     */
    private MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData mIRAndIDDData;
    /**
     * Shared by every orderUserCSDInfo call; a new waiting dialog is made only when none is
     * showing.
     */
    private AliDialog mWaitingDialog;
    private AliDialog mAliDialog;
    /**
     * True from the moment the user confirms opening IR while IDD is off until the IDD result
     * arrives; it is set and cleared only on the UI thread.
     */
    private boolean mSetIRToOpen = false;

    // 国际漫游和国际长途
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nation_business);

        // The bundle extra and the serializable inside it both use the key IR_IDDD_INFO; if the
        // caller omits the bundle, getBundleExtra returns null and this line throws.
        mIRAndIDDData = (MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData) getIntent()
                .getBundleExtra("IR_IDDD_INFO").getSerializable("IR_IDDD_INFO");
        logger.info("mIRAndIDDData = " + mIRAndIDDData);

        initViews();
    }

    /**
     * 更新漫游信息
     * 
     * @param phoneNum
     * @param action
     * @param status
     */
    private void orderUserCSDInfo(final String phoneNum, final CSDSwitchEnum action, final String status) {
        // The network call runs off the UI thread, and both UI steps are posted back with
        // runOnUiThread; they are queued in order, so the dialog is shown before it is dismissed.
        // status follows the codes the touch handlers send: "0" to open, "1" to close.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 显示进度对话框
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reusing a dialog that is still showing keeps a second pending request
                        // from stacking another dialog on top.
                        if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
                            mWaitingDialog = CreateDialog.waitingDialog(NationBusinessActivity.this,
                                    getString(R.string.get_vice_csd_info));
                        }
                    }
                });

                // 获取数据
                final MtopDorsarixAppServiceOrderVasOfferResponseData switchRet = UserPhoneNumManager.invokeSetUserCSDInfo(phoneNum, action, status);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取完成后，取消进度对话框
                        AliDialog.dismiss(NationBusinessActivity.this, mWaitingDialog);
                        if (switchRet == null) {
                            Toast toast = Toast.makeText(NationBusinessActivity.this, R.string.set_csd_error,
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (!switchRet.getIsSuccess().equalsIgnoreCase("true")) {
                            Toast toast = Toast.makeText(NationBusinessActivity.this, switchRet.getMessage(),
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // 如果操作失败，需要将滑块设置回原位
                            switch (action) {
                                case IR:
                                    // The switch has already moved by the time the answer comes,
                                    // so flipping its current position restores the state from
                                    // before the touch. For example, opening IR moved the switch
                                    // on, and a refusal turns it off again.
                                    if (mIRSlideSwitch.getPosition()) {
                                        mIRSlideSwitch.setPosition(false);
                                    } else {
                                        mIRSlideSwitch.setPosition(true);
                                    }
                                    break;
                                case IDD:
                                    // A failed IDD change drops the pending IR open, so IR is not
                                    // requested after IDD could not be opened; then IR, not the
                                    // untouched IDD switch, goes back.
                                    if (mSetIRToOpen) { mSetIRToOpen = false; mIRSlideSwitch.setPosition(false); break; }
                                    if (mIDDSlideSwitch.getPosition()) {
                                        mIDDSlideSwitch.setPosition(false);
                                    } else {
                                        mIDDSlideSwitch.setPosition(true);
                                    }
                                    break;
                            }
                        }
                        // 如果操作成功，则根据设置进行设置滑动条
                        else {
                            switch (action) {
                                case IDD:
                                    // Only the IDD request started from the IR confirmation dialog
                                    // chains here: IDD is shown as on, and IR is now sent with "0"
                                    // (open). A successful IR request, or an IDD one without the
                                    // flag, changes nothing, because the switch already shows the
                                    // new state.
                                    if (mSetIRToOpen) {
                                        mSetIRToOpen = false;
                                        mIDDSlideSwitch.setPosition(true);
                                        orderUserCSDInfo(Long.toString(DorsaRixApplication.mPhoneNum), CSDSwitchEnum.IR, "0");
                                    }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Binds the views and sets each switch from the status: "0" turns it on, and any other value,
     * null included, turns it off. Touch handling is installed only when the user may change these
     * services.
     */
    private void initViews() {
        mBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
        mBackImageView.setOnClickListener(this);
        mBackImageView.setVisibility(View.VISIBLE);
        goCharge = (Button) findViewById(R.id.go_charge);
        goCharge.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView.setText("国际业务");

        nTipText = (RelativeLayout) findViewById(R.id.hint_tip_info);
        mIRSlideSwitch = (SwitchButton) findViewById(R.id.wander_slipswitch);
        mIDDSlideSwitch = (SwitchButton) findViewById(R.id.long_distense_slipswitch);
        mHintTV = (TextView) findViewById(R.id.remend_info);

        if ("0".equals(mIRAndIDDData.getiR())) {
            mIRSlideSwitch.setPosition(true);
        } else {
            mIRSlideSwitch.setPosition(false);
        }
        if ("0".equals(mIRAndIDDData.getiDD())) {
            mIDDSlideSwitch.setPosition(true);
        } else {
            mIDDSlideSwitch.setPosition(false);
        }

        // Only an isRight of exactly "false" locks the screen: the hint explains why, both
        // switches stop taking touches, and no touch listeners are attached.
        if ("false".equals(mIRAndIDDData.getIsRight())) {
            nTipText.setVisibility(View.VISIBLE);
            mHintTV.setText(mIRAndIDDData.getRightMessage());
            mIRSlideSwitch.setTouch(false);
            mIDDSlideSwitch.setTouch(false);
        } else {

            mIRSlideSwitch.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The status sent is the reverse of the current position: on sends "1" (close)
                    // and off sends "0" (open). Only the release acts, and it reads the position
                    // before the switch changes it.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    String status = "0";
                    if (mIRSlideSwitch.getPosition()) {
                        status = "1";
                    }

                    // When opening IR, the request goes straight out if IDD is already on;
                    // otherwise the user is first asked to accept opening IDD as well.
                    if (!mIRSlideSwitch.getPosition()) {
                        // 如果国际长途已开通
                        if (mIDDSlideSwitch.getPosition()) {
                            orderUserCSDInfo(Long.toString(DorsaRixApplication.mPhoneNum), CSDSwitchEnum.IR, status);
                        }
                        // 如果国际长途没开
                        else {
                            // 弹出框
                            mAliDialog = CreateDialog.alertDialog(NationBusinessActivity.this, "温馨提示",
                                    "开通国际漫游的同时我们将为您开通国际长途业务。", null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AliDialog.dismiss(NationBusinessActivity.this, mAliDialog);
                                            // Worked case, with IR and IDD both off: confirming
                                            // sends IDD with "0", sets mSetIRToOpen and shows IR
                                            // as on. When IDD succeeds, IR is sent with "0"; when
                                            // IDD fails, the IR switch goes back off.
                                            String iDDstatus = "0";
                                            if (mIDDSlideSwitch.getPosition()) {
                                                iDDstatus = "1";
                                            }
                                            orderUserCSDInfo(Long.toString(DorsaRixApplication.mPhoneNum), CSDSwitchEnum.IDD, iDDstatus);
                                            // Setting the flag after the request has started still
                                            // works, because the result is posted to the UI
                                            // thread, which is busy with this click handler until
                                            // it returns.
                                            mSetIRToOpen = true;
                                            mIRSlideSwitch.setPosition(true);
                                        }
                                    });
                            // The switch moves only once the user confirms.
                            return true;
                        }
                    } else {
                        // Closing IR needs no check on IDD.
                        orderUserCSDInfo(Long.toString(DorsaRixApplication.mPhoneNum), CSDSwitchEnum.IR, status);
                    }
                    // Returning false leaves the release to the switch, which then moves itself.
                    return false;
                }
            });

            mIDDSlideSwitch.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    boolean needConsume = false;
                    String status = "0";
                    if (mIDDSlideSwitch.getPosition()) {
                        status = "1";
                    }

                    // 国际长途已经开启，关闭国际长途的前提是关闭国际漫游
                    if (mIRSlideSwitch.getPosition()) {
                        // Any IDD change, opening or closing, is refused while IR shows on. The
                        // dialog only explains this, and returning true keeps the switch from
                        // moving.
                        needConsume = true;
                        mAliDialog = CreateDialog.alertDialog(NationBusinessActivity.this, "温馨提示",
                                "关闭国际长途需先手动关闭国际漫游，请手动关闭国际漫游后重试", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AliDialog.dismiss(NationBusinessActivity.this, mAliDialog);
                                    }
                                });
                    } else {
                        // With IR off, IDD can be opened or closed directly, using the same
                        // reversed status as the IR switch.
                        orderUserCSDInfo(Long.toString(DorsaRixApplication.mPhoneNum), CSDSwitchEnum.IDD, status);
                    }
                    return needConsume;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.go_charge:
                // Leaving for the recharge screen also finishes this one, so going back from there
                // does not return here.
                Intent iGoCharge = new Intent(this, QuickChargeActivity.class);
                startActivity(iGoCharge);
                finish();
                break;
        }
    }
}
