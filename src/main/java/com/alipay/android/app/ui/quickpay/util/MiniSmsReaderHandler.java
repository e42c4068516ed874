/*
 * Polls the inbox for a verification code on a new thread per request, using the SmsReader of the
 * instance that started it. addSmsBean clears the reader's stopped flag and starts the thread. The
 * loop ends on a found code, when the reader reports stopped, on interrupt, or when the read_time
 * window passes. dispose stops the reader and drops the instance, so the next getInstance builds a
 * fresh handler.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.event.MiniReadSmsArgs;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.lib.phone.SmsReader;

/**
 * 短信验证码读取：按页面给的规则（发件号码、模板、分组）每隔 3 秒读一次收件箱，
 * 读到就交回页面，最多读 readTime 秒；收银台退出时停止。
 */
public class MiniSmsReaderHandler {
    private static MiniSmsReaderHandler sInstance;

    private final SmsReader mReader = new SmsReader();

    public static synchronized MiniSmsReaderHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MiniSmsReaderHandler();
        }
        return sInstance;
    }

    public static synchronized void dispose() {
        if (sInstance != null) {
            sInstance.mReader.stop();
            sInstance = null;
        }
    }

    public void addSmsBean(final MiniReadSmsBean bean) {
        final MiniReadSmsArgs args = bean.getReadSmsArgs();
        // Requests without args or with an empty temp value are ignored and start no thread.
        if (args == null || TextUtils.isEmpty(args.getDataByKey("temp"))) {
            return;
        }
        mReader.setStopped(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rules = args.getDataByKey("rules");
                String[] mobiles = TextUtils.isEmpty(rules) ? new String[0] : rules.split(",");
                // read_time is in seconds: "60" sets the end 60000 ms ahead, allowing about 20
                // reads three seconds apart.
                long end = System.currentTimeMillis() + Integer.parseInt(args.getDataByKey("read_time")) * 1000L;
                while (!mReader.isStopped() && System.currentTimeMillis() < end) {
                    String code = mReader.readSmsCode(GlobalContext.getInstance().getContext(), mobiles,
                            args.getDataByKey("temp"), Integer.parseInt(args.getDataByKey("tmp_group")),
                            bean.getLastReqTime());
                    if (code != null) {
                        // The code goes back through the args and the thread ends, so no later
                        // message is read for this request.
                        args.readSuccess(code);
                        return;
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "msp-sms").start();
    }
}
