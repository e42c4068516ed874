/*
 * A check-code input box sits beside a send button that counts down after a successful send. A tap
 * on the button, or a call to sendSms, disables the button and passes a result callback to the
 * OnSendCallback. onSuccess starts a one-second timer that decrements currentSecond on the Timer
 * thread and posts messages to a Handler, which rewrites the button label and, at zero, re-enables
 * the button and resets the counter to 60. The enabled state combines an internal flag with an
 * optional external checker that can force the button off.
 */
package com.ali.user.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ali.user.mobile.security.ui.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AUCheckCodeHorizontalView extends RelativeLayout{
    /**
     * Static, so every instance in the process shares one Timer: starting a countdown in one view
     * cancels the countdown of any other.
     */
    private static Timer sScheduleTimer;
    private static final int UPDATEMESSAGE = 1;
    private static final int STOPMESSAGE = 2;
    /**
     * Seconds left. The Timer thread and the UI thread both touch it, so every access holds the
     * view's monitor.
     */
    private int currentSecond;
    private Button mSendButton;
    private AUInputBox mCheckCodeInputBox;
    /**
     * Created during field initialisation, so the Handler binds to the Looper of the thread that
     * constructs the view, and handleMessage runs there when it updates the button.
     */
    private Handler mTimerHanlder = new TimerHanlder();
    private SendResultCallback mResultCallback;
    private OnSendCallback mSendCallback;
    private boolean showInputBox = true;
    private String timeStr;
    /**
     * Internal half of the button's enabled state: false while a send is pending or a countdown
     * runs.
     */
    private boolean sendButtonInnerCheckEnable = true;
    private SendButtonEnableChecker mSendButtonEnableChecker;

    /**
     * Inflates no layout and skips resetTime, so currentSecond starts at 0 rather than 60.
     */
    public AUCheckCodeHorizontalView(Context context) {
        super(context);
    }

    public AUCheckCodeHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.alimember_ap_checkcode_sender_horizontal_view, this,
                true);
        // Index 0 of the checkcode_sender styleable is read as whether the input box is shown; it
        // defaults to true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.checkcode_sender);
        showInputBox = typedArray.getBoolean(0, true);
        typedArray.recycle();

        resetTime();// 初始化为60秒
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	mCheckCodeInputBox = (AUInputBox) this.findViewById(R.id.checkCodeSendInputBox);
    	mSendButton = (Button) findViewById(R.id.checkCodeSendButton);
    	timeStr = getContext().getText(R.string.alimember_timeAfter) + "";
    	mResultCallback = new CheckCodeSendResultCallback();
    	setInputboxVisiable(showInputBox);

    	mSendButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if (mSendCallback != null) {
    			    // Disabled before onSend so a second tap cannot send again until onFail or the
    			    // end of the countdown re-enables it.
    			    sendButtonInnerCheckEnable = false;
    			    updateSendButtonEnableStatus();
    				mSendCallback.onSend(mResultCallback);
    			}
    		}
    	});
    }

	private void setInputboxVisiable(boolean showInputBox) {
		mCheckCodeInputBox.setVisibility(showInputBox ? View.VISIBLE : View.GONE);
	}

	/**
     * 需要把发送短信设置为OnSendCallback，才可以使button控制倒计时显示
     * @param callback
     */
	public void setOnSendCallback(OnSendCallback callback){
        // A null callback is ignored, so a callback once set cannot be cleared here.
        if (callback != null) {
            mSendCallback = callback;
        }
    }

	public String getText() {
		return mCheckCodeInputBox.getInputedText();
	}

	public AUInputBox getInputBox() {
		return mCheckCodeInputBox;
	}

	private synchronized void resetTime() {
	    currentSecond = 60;
	}

	/**
	 * The next tick then decrements 0 to -1, which is below 1, so the countdown stops at once and
	 * the button is re-enabled.
	 */
	public synchronized void currentSecond2Zero(){
	    currentSecond = 0;
	}

	/**
	 * 重设当前时间
	 * @param current
	 */
	public synchronized void setCurrentSecond(int current){
	    currentSecond = current;
	}

	public synchronized int getCurrentSecond() {
		return currentSecond;
	}

	public Button getSendCodeButton() {
		return mSendButton;
	}

	/**
	 * Does the same as a button tap for callers in code. It returns false, and leaves the button
	 * untouched, when no send callback is set.
	 */
	public boolean sendSms(){
	    boolean isTriggerSend = false;
	    if(mSendCallback != null){
	        sendButtonInnerCheckEnable = false;
	        updateSendButtonEnableStatus();
            mSendCallback.onSend(mResultCallback);
            isTriggerSend = true;
        }
        return isTriggerSend;
	}

	/**
	 * Only cancels: no STOPMESSAGE is sent, so the button stays disabled, the label keeps its last
	 * second and currentSecond is not reset.
	 */
	public void stopTimer(){
        if (sScheduleTimer != null) {
            sScheduleTimer.cancel();
            sScheduleTimer = null;
        }
	}

    /**
     * Counts down from whatever currentSecond holds. The first tick runs with zero delay, so from
     * 60 the label shows 59 at once.
     */
    public void scheduleTimer(){
        sendButtonInnerCheckEnable = false;
        updateSendButtonEnableStatus();
        if (sScheduleTimer != null) {
            sScheduleTimer.cancel();
            sScheduleTimer = null;
        }
        sScheduleTimer = new Timer();
        sScheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Modified on the Timer thread while the UI thread may read or reset it; access
                // is guarded by the view's monitor.
                int second;
                synchronized (AUCheckCodeHorizontalView.this) {
                    second = --currentSecond;
                }

                // Example from 2: the tick gives 1 and the label shows 1; the next tick gives 0
                // and takes the stop branch.
                Message updateMessage = mTimerHanlder.obtainMessage();
                if (second >= 1) {
                    updateMessage.what = UPDATEMESSAGE;
                    updateMessage.obj = second;
                } else {
                    updateMessage.what = STOPMESSAGE;
                    // Cancels only this task. The Timer itself stays in sScheduleTimer until
                    // stopTimer or the next scheduleTimer cancels it.
                    cancel();
                }
                mTimerHanlder.sendMessage(updateMessage);
            }

        }, 0, 1000);
    }

    /**
     * Returning false keeps the send button disabled whatever the internal state.
     */
    public interface SendButtonEnableChecker{
        boolean checkIsEnabled();
    }

    private class TimerHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATEMESSAGE:
                    int time = (Integer) msg.obj;
                    String curtimeStr;
                    // 9 becomes "  9" while 12 stays "12", and the result replaces "$s$" in the
                    // localized label.
                    if( time < 10){
                        curtimeStr = "  "+time;
                    } else {
                        curtimeStr = ""+time;
                    }
                    mSendButton.setText(timeStr.replace("$s$",curtimeStr));
                    break;
                case STOPMESSAGE:
                    sendButtonInnerCheckEnable = true;
                    updateSendButtonEnableStatus();
                    mSendButton.setText(getContext().getText(R.string.alimember_resendCheckCode));
                    // Restores 60 so that the next successful send starts a full countdown.
                    resetTime();
                    break;
            }
        }
    }

    /**
     * Success starts the countdown. Failure only re-enables the button, so the user can try again
     * at once.
     */
    private class CheckCodeSendResultCallback implements SendResultCallback {
    	@Override
    	public void onSuccess() {
    		scheduleTimer();
    	}

    	@Override
    	public void onFail() {
            sendButtonInnerCheckEnable = true;
            updateSendButtonEnableStatus();
        }
    }

    public void addTextChangedListener(TextWatcher watcher){
    	mCheckCodeInputBox.addTextChangedListener(watcher);
    }

    public void setSendButtonEnableChecker( SendButtonEnableChecker checker ){
        mSendButtonEnableChecker = checker;
    }

    public void updateSendButtonEnableStatus() {
        // The button is enabled only when no checker is set or the checker passes, and the
        // internal flag is true.
        if (mSendButtonEnableChecker != null && !mSendButtonEnableChecker.checkIsEnabled()) {
            mSendButton.setEnabled(false);
        } else {
            mSendButton.setEnabled(sendButtonInnerCheckEnable);
        }
    }
}
