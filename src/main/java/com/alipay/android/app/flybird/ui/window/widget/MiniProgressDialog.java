/*
 * Shows a modal loading dialog and can watch it for a timeout. The dialog's contents are built in
 * code into a layout inflated from resources: an icon, the message text and a LoopView animation.
 * When the dialog is created with a bizId, a main-looper handler polls once a second. Once more
 * than 40 seconds have passed since show() stamped mStartLoadingTime, it sends a timeout
 * MspMessage carrying a RuntimeException through MsgSubject and stops polling. dismiss() cancels
 * pending polls and clears the start time, so a dialog closed before the limit never reports. The
 * message text can be set before or after onCreate, and whichever comes last puts it on the view.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.util.ResUtils;

public class MiniProgressDialog extends Dialog {

    /**
     * 启动处理界面的时间
     */
    private long mStartLoadingTime = -1;

    /**
     * 计算时间的修正
     */
    private final int CHECK_TIME = 1;

    /**
     * 客户端检测的时间
     */
    private final long DELTA_TIMER = 40L * 1000L;

    /**
     * 当前bizid
     */
    private int bizId = -1;

    /**
     * 检测是否超过40S，超过后发消息给主程序
     */
    private Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        // Because dispatchMessage is overridden, every message reaching this handler is treated as
        // a poll whatever its what value.
        public void dispatchMessage(Message msg) {
            long localTime = System.currentTimeMillis();
            // The timeout fires only strictly after 40000 ms: if the dialog is shown at t=0, a
            // poll at exactly 40000 reschedules and the next one reports. While the start time is
            // still -1 it just keeps rescheduling.
            if ((mStartLoadingTime != -1)
                    && ((localTime - mStartLoadingTime) > DELTA_TIMER)) {
                MspMessage mspMsg = new MspMessage();
                mspMsg.mBizId = bizId;
                mspMsg.mType = 10;
                mspMsg.mWhat = 2008;
                mspMsg.mObj = new RuntimeException("请求处理超时");

                MsgSubject.getInstance().distributeMessage(mspMsg);
                // Removing pending polls and resetting the start time ends the chain, so the
                // timeout is sent once rather than every second.
                removeMessages(CHECK_TIME);
                mStartLoadingTime = -1;
            } else {
                // 延迟时间不易过长
                sendEmptyMessageDelayed(CHECK_TIME, 1000);
            }
        };
    };

    private CharSequence mMessage;

    private TextView mMessageView;

    // 等待动画view
    private LoopView loopView;

    private Activity mActivity;

    public MiniProgressDialog(Context context) {
        super(context, ResUtils.getStyleId("ProgressDialog"));
        // The context must be an Activity, since any other Context type fails this cast.
        mActivity = (Activity) context;
    }

    /**
     * construct
     * 
     * @Param bizId 当前bizId
     */
    public MiniProgressDialog(Context context, int bizId) {
        this(context);
        // 初始化业务
        this.bizId = bizId;
        // 从进入进度条的tiem启动计时
        mTimerHandler.sendEmptyMessageDelayed(CHECK_TIME, 1000);
    }

    public String getProgressMessage() {
        return mMessage.toString();
    }

    /**
     * 设置提示信息
     */
    public MiniProgressDialog setMessage(CharSequence message) {
        // Empty or unchanged text is ignored. Before onCreate mMessageView is still null, so the
        // text is only stored and onCreate applies it.
        if (!TextUtils.isEmpty(message)
                && !TextUtils.equals(message, mMessage)) {
            mMessage = message;
            if (mMessageView != null) {
                mMessageView.setText(mMessage);
            }

        }
        return this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtils.getLayoutId("flybird_dialog_progress"));

        /**
         * 在display之后更新ui
         */
        getProcessDialogView(mActivity);

        /**
         * 更新提示消息
         */
        if (!TextUtils.isEmpty(mMessage) && (mMessageView != null)) {
            mMessageView.setText(mMessage);
        }

        // On the matched devices the window background is cleared and only the rounded layout
        // background shows; elsewhere a mask colour resource fills the window.
        if (isSpecialDevice()) {
            // 这几款手机，透明底窗口不能resize，所以直接去掉底窗口的背景色，用dialog的背景色代替
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } else {

            getWindow().setBackgroundDrawableResource(
                    ResUtils.getColorId("flybird_mask_dialog_bg"));
        }

    }

    /**
     * Both Build fields are lower-cased, then a manufacturer substring is matched together with a
     * model substring. Three pairs are checked, and a null field in either yields false.
     */
    public static boolean isSpecialDevice() {

        if (android.os.Build.MANUFACTURER != null
                && android.os.Build.MODEL != null) {

            String mr = android.os.Build.MANUFACTURER.toLowerCase();
            String mode = android.os.Build.MODEL.toLowerCase();
            if (mr.contains("lenovo") && mode.contains("a820t")) {
                return true;
            }

            if (mr.contains("meizu") && mode.contains("m040")) {
                return true;
            }

            if (mr.contains("vivo") && mode.contains("y11")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取progress dialog display的view
     * 
     * @Param mContext
     * @return
     */
    private View getProcessDialogView(Context mContext) {
        /**
         * 支付宝icon
         */
        ImageView iconView = new ImageView(mContext);
        // The margins and sizes below go through toPixel, so they are in dp and scale with screen
        // density.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.setMargins(0, 0, 0, toPixel(mContext, 8));
        iconView.setLayoutParams(iconParams);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setImageResource(ResUtils.getDrawableId("alipay_logo"));

        /**
         * 安全监测提示的text部分
         */
        TextView mTextView = new TextView(mContext);
        mTextView.setText(ResUtils.getStringId("msp_security_monitor"));
        mTextView.setTextSize(18);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams textVewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textVewParams.gravity = Gravity.CENTER_HORIZONTAL;

        mTextView.setLayoutParams(textVewParams);

        // The TextView is kept so setMessage can update it later; onCreate replaces its resource
        // text with mMessage when one is set.
        mMessageView = mTextView;

        /**
         * 添加loop view
         */
        loopView = new LoopView(mContext);
        // The animation is 40 by 8 dp, which at density 2.0 is 80 by 16 pixels.
        LinearLayout.LayoutParams loopViewParams = new LinearLayout.LayoutParams(
                toPixel(mContext, 40), toPixel(mContext, 8));
        loopViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        loopViewParams.setMargins(0, toPixel(mContext, 10), 0, 0);
        loopView.setLayoutParams(loopViewParams);

        // The layout is looked up in the content view set in onCreate, so this must run after
        // setContentView.
        LinearLayout mLayout = (LinearLayout) findViewById(ResUtils
                .getId("flybird_dialog_layout"));
        mLayout.setMinimumHeight(toPixel(mContext, 125));
        mLayout.setMinimumWidth(toPixel(mContext, 125));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        mLayout.setLayoutParams(lp);

        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(0xa7000000);
        mGradientDrawable.setCornerRadius(toPixel(mContext, 5));

        // Corners use 5 dp; at density 1.5 toPixel gives 7 rather than 7.5 because the result is
        // truncated.
        mLayout.setBackgroundDrawable(mGradientDrawable);

        mLayout.addView(iconView);
        mLayout.addView(mTextView);
        mLayout.addView(loopView);

        return mLayout;
    }

    /**
     * convert dp to pixe
     * 
     * @param dip
     * @return
     */
    public static int toPixel(Context ctx, float dip) {
        // A null context falls back to the system resources for the density.
        Resources r = (ctx == null) ? Resources.getSystem() : ctx
                .getResources();
        float dpi = r.getDisplayMetrics().density;
        // The result truncates toward zero: at density 1.5, 8 dp gives 12 and 5 dp gives 7.
        return (int) (dip * dpi);

    }

    @Override
    public void show() {
        super.show();

        // Stamping the time after super.show() starts the 40-second window when the dialog
        // appears.
        mStartLoadingTime = System.currentTimeMillis();

        // 如果更新来bizId 就重置定时器
        if (bizId != -1)
            mTimerHandler.sendEmptyMessageDelayed(CHECK_TIME, 1000);
    }

    @Override
    public void dismiss() {
        try {
            // Pending polls are removed first so no timeout can be sent for a closed dialog.
            // super.dismiss() runs only while the dialog is showing, and any exception from these
            // steps is ignored.
            mTimerHandler.removeMessages(CHECK_TIME);
            if (super.isShowing())
                super.dismiss();
            mStartLoadingTime = -1;
        } catch (Exception e) {
        }
    }
}
