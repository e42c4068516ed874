/*
 * Samsung fingerprint authenticator built on the Fido agent. init runs toInit on a new thread that
 * has its own Looper, while the caller waits on lock for up to 2000 ms and then returns mResult.
 * The wait ends early when the wrapping callback fires or when toInit returns 105 or 106. The
 * agent reports completion through InitHandler, which sets SamsungFingerPrintsOperation.isInited
 * and sends a message; the wrapping callback then quits the worker's Looper, wakes the waiter and
 * forwards the response. Register, authenticate and deregister each run their operation on a new
 * thread. getDeviceId derives a SHA-1 hex id and stores it in SharedPreferences.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alipay.security.mobile.agent.AuthenticatorLock;
import com.alipay.security.mobile.auth.AbstractAuthenticator;
import com.alipay.security.mobile.auth.AuthInfo;
import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorResponseUtil;
import com.alipay.security.mobile.auth.AuthenticatorUtils;
import com.alipay.security.mobile.auth.Constants;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;
import com.garletra.android.framework.agent.Fido;
import com.garletra.android.framework.agent.api.ResultType;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SamsungNNLFIDOFingerPrint extends AbstractAuthenticator {
    private static final String SECURITY_PREFERENCE = "securitypreference00";
    private static final String KEY_DEVICEID = "deviceid";
    private InitHandler initHandler;
    private String mDeviceid = null;
    /**
     * Starts at 101; init returns whatever this holds when its wait ends, so a slow toInit leaves
     * the initial value or the value from an earlier init.
     */
    private int mResult = 101;
    /**
     * Monitor that init waits on and that the callback or early-return path notifies.
     */
    private Object lock = new Object();

    @Override
    public int init(final Context context, final AuthenticatorCallback authenticatorCallback, final String utdid) {
        synchronized (AuthenticatorLock.INIT_LOCK) {
            // Wraps the caller's callback. It quits the worker Looper so that Looper.loop returns
            // and the thread ends, wakes the waiting init call, and then forwards the response.
            final AuthenticatorCallback cb = new AuthenticatorCallback() {
                @Override
                public void callback(AuthenticatorResponse response) {
                    if (null != initHandler) {
                        initHandler.getLooper().quit();
                    }
                    synchronized (lock) {
                        lock.notify();
                    }
                    authenticatorCallback.callback(response);
                }
            };
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    // The Looper must be prepared before toInit creates InitHandler on this
                    // thread, so that the handler binds to this thread's Looper.
                    Looper.prepare();
                    long time = System.currentTimeMillis();
                    mResult = toInit(context, cb);
                    // 针对apk版本太低，防止阻塞,及时返回
                    if (106 == mResult
                            || 105 == mResult) {
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                    long intervel = System.currentTimeMillis() - time;
                    Log.w("msp", intervel + "");

                    // Loops only when a handler was created on this thread. On the 101 and 111
                    // paths initHandler may be null or belong to an earlier thread, and for 105
                    // and 106 nothing will arrive, so looping would block forever.
                    if (105 != mResult && 106 != mResult && null != initHandler
                            && initHandler.getLooper() == Looper.myLooper()) {
                        Looper.loop();
                    }

                }
            };
            Thread t = new Thread(r);
            t.start();
            synchronized (lock) {
                try {
                    // The wait ends on notify, on interruption, or after 2000 ms, whichever comes
                    // first; a notify sent before this wait starts is not seen.
                    lock.wait(2000);
                } catch (InterruptedException e) {
                }
            }

            Log.w("msp", "hardware result end");
            return mResult;
        }
    }

    @Override
    public String getDeviceId() {
        if (mDeviceid != null) {
            return mDeviceid;
        }
        SharedPreferences sharepreferences = context.getSharedPreferences(SECURITY_PREFERENCE, Context.MODE_PRIVATE);
        String id = sharepreferences.getString(KEY_DEVICEID, null);
        if (id == null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
            if (id == null || id.trim().length() <= 11) {
                Random random = new Random();
                id = Build.MODEL + random.nextLong();
                id = sha_hash(id);
                SharedPreferences.Editor editor = sharepreferences.edit();
                editor.putString(KEY_DEVICEID, id);
                editor.commit();
            } else {
                id = sha_hash(id);
                SharedPreferences.Editor editor = sharepreferences.edit();
                editor.putString(KEY_DEVICEID, id);
                editor.commit();
            }
        }
        return id;
    }

    /**
     * Returns 101 for a null context or any exception, and 111 when fingerprint is unsupported; on
     * those paths the callback is invoked first. It returns 106 for NOT_COMPATIBLE, 105 for
     * NOT_INSTALLED, and otherwise 100 plus the ordinal.
     */
    private int toInit(Context context, final AuthenticatorCallback authenticatorCallback) {

        try {
            if (context == null) {
                authenticatorCallback.callback(AuthenticatorResponseUtil.getAuthenticatorResponse(new Message()));
                return 101;
            }

            this.context = context;
            int result;

            // Resets the agent before every init attempt.
            Fido.Instance().uninit();

            mDeviceid = getDeviceId();

            // 还不支持指纹的情况
            if (!isSupportFingerPrint(context)) {
                authenticatorCallback.callback(AuthenticatorResponseUtil.getAuthenticatorResponse(new Message()));
                return 111;
            }

            // Created on the worker thread after Looper.prepare, so the agent's init message is
            // dispatched there by Looper.loop.
            initHandler = new InitHandler(authenticatorCallback);

            ResultType resultTpye = Fido.Instance().init(context, initHandler);
            Log.w("msp", "hardware result" + ResultUtils.getResult(resultTpye));
            if (ResultType.NOT_COMPATIBLE.equals(resultTpye)) {
                result = 106;
            } else {
                if (ResultType.NOT_INSTALLED.equals(resultTpye)) {
                    result = 105;
                } else {
                    result = ResultUtils.getResult(resultTpye);
                }
            }
            return result;
        } catch (Exception e) {
            authenticatorCallback.callback(AuthenticatorResponseUtil.getAuthenticatorResponse(new Message()));
            return 101;
        }
    }

    @Override
    protected void doRegister(AuthenticatorMessage message, AuthenticatorCallback callback) {
        // Each operation runs on its own new thread and reports through callback from that thread.
        RegisterOperation doRegistOperation = new RegisterOperation(message, callback);
        new Thread(doRegistOperation).start();
    }

    @Override
    protected void doAuthenticate(AuthenticatorMessage message, AuthenticatorCallback callback) {
        Log.d("msp", "doAuthenticate");
        final AuthenticateOperation doAuthenticateOperation = new AuthenticateOperation(message, callback);
        new Thread(doAuthenticateOperation).start();
    }

    @Override
    protected void doDeregister(AuthenticatorMessage message, AuthenticatorCallback callback) {
        DeRegisterOperation doDeregisterOperation = new DeRegisterOperation(message, callback);
        new Thread(doDeregisterOperation).start();

    }

    @Override
    public void cancel() {

    }

    @Override
    public void release() {

    }

    @Override
    public int checkUserStatus(String message) {
        // Always 2, whatever the message.
        return 2;
    }

    @Override
    public int registedFingerPrintNumber() {
        SpassFingerprint spassfingerprint = new SpassFingerprint(context);
        if (spassfingerprint.hasRegisteredFinger()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public AuthInfo getAuthInfo() {
        return new AuthInfo(Constants.TYPE_FINGERPRINT, Constants.VENDOR_SAMSUNG, Constants.PROTOCOL_TYPE_NNL_FIDO, 1,
                android.os.Build.MODEL);
    }

    /**
     * handleMessage ignores the message content: any message marks the agent as initialised and
     * reports through sendAuthenticatorMessage.
     */
    public static class InitHandler extends Handler {
        AuthenticatorCallback authenticatorCallback;

        public InitHandler(AuthenticatorCallback authenticatorCallback) {
            this.authenticatorCallback = authenticatorCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            SamsungFingerPrintsOperation.isInited = true;
            AuthenticatorUtils.sendAuthenticatorMessage(authenticatorCallback, 6,
                    100, true, null);
        }
    }

    
    /**
     * False when Spass initialisation throws SsdkUnsupportedException,
     * UnsupportedOperationException or any other exception; otherwise the result of
     * isFeatureEnabled(0).
     */
    private boolean isSupportFingerPrint(Context cont) {
        // SDK初始化
        boolean isFeatureEnabled = true;
        try {
            Spass mSpass = new Spass();
            try {
                mSpass.initialize(cont);
            } catch (SsdkUnsupportedException e) {
                isFeatureEnabled = false;
                return isFeatureEnabled;
            } catch (java.lang.UnsupportedOperationException e) {
                isFeatureEnabled = false;
                return isFeatureEnabled;
            }

            // SDK初始化后，指纹硬件情况查询
            isFeatureEnabled = mSpass.isFeatureEnabled(0);

        } catch (Exception e) {
            isFeatureEnabled = false;
        }

        return isFeatureEnabled;
    }

    /**
     * Returns a lowercase hex SHA-1 of the value's default-charset bytes, two digits per byte with
     * a leading zero where needed (0x0A becomes "0a"), 40 characters in total. If SHA-1 is
     * unavailable, the input is returned unhashed.
     */
    private String sha_hash(String value) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return value;
        }

        md.update(value.getBytes());
        byte[] resultByte = md.digest();
        String stmp = "";
        String result = "";
        for (int n = 0; n < resultByte.length; n++) {
            stmp = (Integer.toHexString(resultByte[n] & 0XFF));
            if (stmp.length() == 1) {
                result = result + "0" + stmp;
            } else {
                result = result + stmp;
            }
        }
        return result;
    }
}
