/*
 * Holds, as one lazily created instance, the device and app identifiers that login needs: a umid
 * token, an apdid, a utdid, the app version and values passed through from the data provider. init
 * must run first. It starts the asynchronous umid setup, reads the utdid and gets the
 * APSecuritySdk. Only when a umid token is already present and the apdid is not degraded does it
 * request the apdid token, which is followed by a local broadcast of INITED_ACTION. getUmid
 * repeats the umid and apdid setup while the token is still empty, and getApdid and getAppVersion
 * fill their cached fields on the first successful read.
 */
package com.ali.user.mobile.core.info;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.pnf.dex2jar;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.dp.http.IUrlRequestService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息,apdid等登录必需的信息
 *
 */
@SuppressWarnings("deprecation")
public class AppInfo {
    private static final String TAG = "AppInfo";
    /**
     * Created on the first call to getInstance; all state below lives on this single instance.
     */
    private static AppInfo INSTANCE;

    public static final int TIMEOUT = 3000;
    private String mApdid;
    private String mUmidToken;
    private String mSystemType;
    private String mAppVersion;
    private String mUtdid;
    private int mIndex;
    private String mClientId;
    private APSecuritySdk alipaySecuritySdk;
    /**
     * When true, init and getUmid skip the apdid request, so getApdid only returns what the
     * security SDK already holds.
     */
    boolean isApdIdDegrade = false;
    private AppInfo() {
    }

    /**
     * Maps the index to an SDK environment: 0, 1 and 4 give 1, 2 gives 2, and 3 or any other value
     * leaves 0. The token arrives in the callback, so mUmidToken may still be empty when this
     * method returns.
     */
    private void initUmid(final int index) {
        int env = 0;
        // Stored so getUmid can repeat the setup with the same index.
        mIndex = index;
        // UMID获取初始化,异步接口
        switch (index) {
            case 0:
                env = 1;
                break;
            case 1:
                env = 1;
                break;
            case 2:
                env = 2;
                break;
            case 3:
                env = 0;
                break;
            case 4:
                env = 1;
                break;
        }

        SecurityGuardManager manager = SecurityGuardManager.getInstance(DataProviderFactory.getApplicationContext());
        // Without a SecurityGuardManager the umid setup is skipped and mUmidToken stays empty.
        if (manager != null)
        {
            IUrlRequestService request = null;
            DeviceSecuritySDK deviceSecuritySDK = DeviceSecuritySDK.getInstance(DataProviderFactory
                    .getApplicationContext());
            deviceSecuritySDK.initAsync(getAppKey(), env, request, new IInitResultListener() {

                @Override
                public void onInitFinished(String s, int i) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    mUmidToken = s;

                    AliUserLog.e(TAG, "index=" + mIndex + " onInitFinished umidToken = " + s
                            + "  ,getUmidSync result code : " + i);
                }
            });
        }

    }
    
    /**
     * Order matters here: initUmid runs before the token check, and alipaySecuritySdk is assigned
     * before initApdid, which skips the token request when the SDK is null.
     */
    public void init(boolean apdIdDegrade,int index) {
        isApdIdDegrade =  apdIdDegrade;

        initUmid(index);
        
        mUtdid = UTDevice.getUtdid(DataProviderFactory.getApplicationContext());
        AliUserLog.d(TAG, "init mUtdid=" + mUtdid);
        mSystemType = "android";
        alipaySecuritySdk = APSecuritySdk.getInstance(DataProviderFactory.getApplicationContext());
        // Proceeds only if the umid callback has already run; otherwise the apdid request waits
        // for a later getUmid call.
        if (!TextUtils.isEmpty(mUmidToken) && !isApdIdDegrade) {
            initApdid();
        }

    }

    private void initApdid() {
        // Does nothing once mApdid is set; this method never assigns it, and getApdid does that.
        if (TextUtils.isEmpty(mApdid)) {
            try {
                Map<String, String> info = new HashMap<String, String>();
                info.put("tid", getTid());
                info.put("utdid", mUtdid);
                info.put("umid", mUmidToken);
                info.put("async", "0");
                int env = 0;
                // envType 1 maps to 1, 2 maps to 2, and 3 or anything else maps to 0.
                int envType = DataProviderFactory.getDataProvider().getEnvType();

                switch (envType){
                    case 1:
                        env = 1;
                        break;
                    case 2:
                        env = 2;
                        break;
                    case 3:
                        env = 0;
                        break;
                }

                // initToken is called with no listener, and the broadcast below is sent even when
                // the SDK is null.
                if (alipaySecuritySdk != null) {
                    alipaySecuritySdk.initToken(env, info, null);
                }
                AliUserLog.e(TAG, "init mApdid=" + mApdid);
                AliUserLog.d(TAG, "初始化成功，发送通知");
                Intent intent = new Intent(INITED_ACTION);
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static final String INITED_ACTION = "com.ali.user.sdk.biz.inited.action";

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static AppInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppInfo();
        }
        return INSTANCE;
    }

    public String getSystemType() {
        return mSystemType;
    }
    
    /**
     * Always returns null.
     */
    public String getChannel() {
        return null;
    }

    public String getProductId() {
        return DataProviderFactory.getDataProvider().getProductId();
    }

    public String getProductVersion() {
        return DataProviderFactory.getDataProvider().getProductVersion();
    }

    public String getSdkVersion() {
        // 版本规范:平台_主版本号.次版本号.修复版本号.编译次数
        return "android_3.3.1.6";
    }

    public String getAppName() {
        return DataProviderFactory.getDataProvider().getAppName();
    }

    public String getDeviceId() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    /**
     * Caches the first non-null apdid from the SDK token result. Until then each call asks again
     * and may return null, including before init has set alipaySecuritySdk.
     */
    public String getApdid() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (mApdid == null) {
            if (alipaySecuritySdk != null) {
                APSecuritySdk.TokenResult tokenInfo = alipaySecuritySdk.getTokenResult();
                if (tokenInfo != null) {
                    mApdid = tokenInfo.apdid;
                }
            }
        }
        return mApdid;
    }

    public String getUtdid() {
        return mUtdid;
    }

    public String getAppKey() {
        return DataProviderFactory.getDataProvider().getAppkey();
    }

    /**
     * While the token is empty, reruns the umid setup with the index from the last init (0 if init
     * never ran). If a token is then present and the apdid is not degraded, it also makes the
     * apdid request. The result may still be empty because the token arrives asynchronously.
     */
    public String getUmid() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (TextUtils.isEmpty(mUmidToken)) {
            try {
                initUmid(mIndex);
                if (!TextUtils.isEmpty(mUmidToken) &&! isApdIdDegrade) {
                    initApdid();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return mUmidToken;
    }

    public String getClientId() {
        return mClientId;
    }


    public String getTid() {
        return DataProviderFactory.getDataProvider().getTID();
    }

    public boolean isUnitDeployed(){
        return DataProviderFactory.getDataProvider().isUnitDeploy();
    }

    public int getSite(){
        return DataProviderFactory.getDataProvider().getSite();
    }

    /**
     * Caches the package versionName; if the package lookup fails, the field stays null and the
     * next call tries again.
     */
    public String getAppVersion() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (mAppVersion == null) {
            PackageManager manager = DataProviderFactory.getApplicationContext().getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        DataProviderFactory.getApplicationContext().getPackageName(), 0);
                mAppVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mAppVersion;
    }

    /**
     * For versionName 2.1.0 this returns android_2.1.0; an unresolved version gives android_null.
     */
    public String getAndroidAppVersion() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return "android_" + getAppVersion();
    }

}
