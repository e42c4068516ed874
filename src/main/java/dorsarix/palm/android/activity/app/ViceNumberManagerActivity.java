/*
 * Shows three on/off switches for a secondary number's call, data and SMS functions and sends each
 * change to the server. onCreate reads the current state from the launching intent into
 * mUserCSDInfo, and initCSDStatus sets the switches from it, where "0" means on. A switch change
 * reaches FunctionChangeListen, which turns the switch position back into "0" or "1" and calls
 * orderUserCSDInfo. That method runs the request on a new thread and shows a waiting dialog around
 * it. If the server reports failure, it puts the switch back to its previous position.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;
import dorsarix.palm.android.model.CSDSwitchEnum;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserCSDOfferResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceOrderVasOfferResponseData;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.views.SwitchButton;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pnf.dex2jar;
import com.taobao.statistic.easytrace.EasyTraceActivity;

/**
* @ClassName: ViceNumberManagerActivity
* @Description: 辅号功能开关管理
*  
*/
public class ViceNumberManagerActivity extends EasyTraceActivity {
    
    /**
     * Shared by all instances; here it only logs the received state and each outgoing request.
     */
    private static MyLogger logger = MyLogger.getLogger(ViceNumberManagerActivity.class.getName());
    
    private RelativeLayout mBackIV = null;
    private TextView mTitleTV = null;
    
    private SwitchButton mCallSlipSwitch = null;
    private SwitchButton mDataSlipSwitch = null;
    private SwitchButton mSmsSlipSwitch = null;
    /**
     * Set once in onCreate and read later by the listeners for the phone number; nothing here
     * updates it after a successful change.
     */
    private MtopDorsarixAppServiceGetUserCSDOfferResponseData mUserCSDInfo = null;
    
    private AliDialog mWaitingDialog = null;
    /**
     * Holds the last response; it is written and read only inside the result runnable on the UI
     * thread.
     */
    private MtopDorsarixAppServiceOrderVasOfferResponseData mSwitchRet = null;
    
    private RelativeLayout mSmsRLayout = null;
    private TextView mSmsTv = null;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vice_manager_number);
        
        mBackIV = (RelativeLayout)findViewById(R.id.title_back_iv);
        mBackIV.setVisibility(View.VISIBLE);
        mBackIV.setOnClickListener(new BackBtnClickListen());
        
        mTitleTV = (TextView)findViewById(R.id.title_text);
        mTitleTV.setText(R.string.vice_number_manager_title);
        
        mCallSlipSwitch = (SwitchButton)findViewById(R.id.vice_number_call_slipswitch);
        mDataSlipSwitch = (SwitchButton)findViewById(R.id.vice_number_data_slipswitch);
        mSmsSlipSwitch = (SwitchButton)findViewById(R.id.vice_number_sms_slipswitch);
        
        // Each listener is bound to one function type, so a change is reported for the switch it
        // was attached to, without checking which view fired.
        mCallSlipSwitch.SetOnChangedListener(new FunctionChangeListen(CSDSwitchEnum.Call));
        mDataSlipSwitch.SetOnChangedListener(new FunctionChangeListen(CSDSwitchEnum.Data));
        mSmsSlipSwitch.SetOnChangedListener(new FunctionChangeListen(CSDSwitchEnum.Sms));
        
        // 获取辅号CSD状态
        mUserCSDInfo = (MtopDorsarixAppServiceGetUserCSDOfferResponseData)getIntent().
                getBundleExtra("VICE_CSD_INFO").getSerializable("VICE_CSD_INFO");
        // The intent must carry a bundle extra named VICE_CSD_INFO that itself holds a
        // serializable of this type under the same key; without that bundle the chained call above
        // throws before this line.
        logger.info("mUserCSDInfo = " + mUserCSDInfo);
        // Must run after the findViewById calls above, since it writes to those switch fields.
        initCSDStatus();
    }
    
    private class BackBtnClickListen implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ViceNumberManagerActivity.this.finish(); 
        }
    }
    
    /**
     * 初始化CSD信息
     */
    private void initCSDStatus() {
        // Only the exact string "0" turns a switch on; "1", any other value or null leaves it off.
        // Example: call "0", data "1", sms null gives on, off, off. FunctionChangeListen uses the
        // same mapping in reverse when a change is sent.
        if("0".equals(mUserCSDInfo.getCall())) {
            mCallSlipSwitch.setPosition(true);
        } else {
            mCallSlipSwitch.setPosition(false);
        }
        
        if("0".equals(mUserCSDInfo.getData())) {
            mDataSlipSwitch.setPosition(true);
        } else {
            mDataSlipSwitch.setPosition(false);
        }
        
        if("0".equals(mUserCSDInfo.getSms())) {
            mSmsSlipSwitch.setPosition(true);
        } else {
            mSmsSlipSwitch.setPosition(false);
        }
        
        // The SMS row and its detail text are hidden on every call, whatever SMS value was read
        // above.
        mSmsRLayout = (RelativeLayout)findViewById(R.id.vice_number_sms_rl);
        mSmsRLayout.setVisibility(View.GONE);
        mSmsTv = (TextView)findViewById(R.id.vice_number_sms_detail_tv);
        mSmsTv.setVisibility(View.GONE);
    }
    
    /**
     * 开关变化时设置号码CSD状态
     */
    private class FunctionChangeListen implements SwitchButton.OnChangedListener {
        
        /**
         * Fixed at construction; it selects which switch is read and which function is sent.
         */
        private CSDSwitchEnum mType = null;
        public FunctionChangeListen(CSDSwitchEnum type) {
            mType = type;
        }
        
        /**
         * The CheckState argument is not used; the new state is read back from the switch itself
         * with getPosition.
         */
        @Override
        public void OnChanged(boolean CheckState) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            String status = null;
            CSDSwitchEnum csdSwitchEnum = null;
            
            // Each case turns the switch position into the request value: on gives "0" and off
            // gives "1". Example: moving the data switch to on sends Data with "0". The default
            // case leaves both values null, and they are passed on as they are.
            switch(mType) {
            case Call:
                csdSwitchEnum = CSDSwitchEnum.Call;
                
                if(mCallSlipSwitch.getPosition()) {
                    status = "0";
                } else {
                    status = "1";
                }
                    
                break;
            case Data:
                csdSwitchEnum = CSDSwitchEnum.Data;
                
                if(mDataSlipSwitch.getPosition()) {
                    status = "0";
                } else {
                    status = "1";
                }
                break;
            case Sms:
                csdSwitchEnum = CSDSwitchEnum.Sms;
                
                if(mSmsSlipSwitch.getPosition()) {
                    status = "0";
                } else {
                    status = "1";
                }
                break;
            default:
                break;
            }

            logger.info("csdSwitchEnum = " + csdSwitchEnum + " status = " + status);
            // The number comes from the state received in onCreate, so all three switches change
            // the same number.
            orderUserCSDInfo(mUserCSDInfo.getNumber(), csdSwitchEnum, status);
            
        }
        
    }
    
    /**
     * @Description: 订购辅号CSD
    * @param phoneNum
    * @param csdSwitchEnum
    * @param status
     */
    private void orderUserCSDInfo(final String phoneNum, final CSDSwitchEnum csdSwitchEnum, final String status) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        
        // Each change starts a fresh thread. Both UI updates are posted with runOnUiThread, which
        // from a background thread queues them in order. As a result, the waiting dialog is
        // created before the result runnable tries to dismiss it.
        new Thread( new Runnable() {

            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        mWaitingDialog = CreateDialog.waitingDialog(ViceNumberManagerActivity.this, 
                                getString(R.string.get_vice_csd_info));
                    }
                    
                });
                
                // Runs on the worker thread so the network call stays off the UI thread. The
                // result is kept in a local and handed to the UI runnable of this same call.
                final MtopDorsarixAppServiceOrderVasOfferResponseData switchRet =
                        UserPhoneNumManager.invokeSetUserCSDInfo(phoneNum, csdSwitchEnum, status);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        mSwitchRet = switchRet;
                        // The dialog is dismissed before either check, so it closes on success, on
                        // failure and when no response came back.
                        AliDialog.dismiss(ViceNumberManagerActivity.this, mWaitingDialog);

                        // A null response shows the generic error text and leaves the switch in
                        // the position the user chose.
                        if(mSwitchRet == null) {
                            Toast toast = Toast.makeText(ViceNumberManagerActivity.this, 
                                    R.string.set_csd_error, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        
                        // Success is a string flag compared ignoring case, so "TRUE" also counts.
                        // Any other value shows the server's message and reverts the switch.
                        if(!mSwitchRet.getIsSuccess().equalsIgnoreCase("true")) {
                            Toast toast = Toast.makeText(ViceNumberManagerActivity.this, 
                                    mSwitchRet.getMessage(), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            
                            // 设置失败，将开关恢复原状态
                            switch(csdSwitchEnum) {
                            // Each case flips back only the switch named by csdSwitchEnum.
                            // Example: the user turned Call on, so getPosition is true and the
                            // switch is set to false again.
                            case Call:
                                if(mCallSlipSwitch.getPosition()) {
                                    mCallSlipSwitch.setPosition(false);
                                } else {
                                    mCallSlipSwitch.setPosition(true);
                                }
                                    
                                break;
                            case Data:
                                if(mDataSlipSwitch.getPosition()) {
                                    mDataSlipSwitch.setPosition(false);
                                } else {
                                    mDataSlipSwitch.setPosition(true);
                                }
                                break;
                            case Sms:
                                if(mSmsSlipSwitch.getPosition()) {
                                    mSmsSlipSwitch.setPosition(false);
                                } else {
                                    mSmsSlipSwitch.setPosition(true);
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    }
                    
                });
            }
        }).start();
    }
}
