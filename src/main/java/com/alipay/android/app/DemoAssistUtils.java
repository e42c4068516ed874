/*
 * Helpers that read SDK environment values for a demo: API name, app key, versions, CSS digest,
 * tid, utdid, network type, server URL and properties from the raw msp resource. Several getters
 * read GlobalContext, which initMsp initialises with the configured channel, and others read
 * static GlobalConstant fields. setJsonPath and setServerHttpUrl write static fields that every
 * caller in the process shares.
 */
package com.alipay.android.app;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.HardwarePayUtil;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.channel.ChannelInfo;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.sys.NetConnectionType;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.ui.quickpay.data.CssDataSource;
import com.alipay.android.app.util.ResUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pnf.this_.object.does.not.Exist;

/**
 * MspDemoAssistUtils 提供一些辅助方法，供demo中使用
 *
 */
public class DemoAssistUtils {

    public String getAPIName() {
        Exist.b(Exist.a()?1:0);
        // Falls back to the fixed name "com.alipay.quickpay" when there is no service instance or
        // it has no ChannelInfo.
        MspInitAssistService mspInitAssistService = MspInitAssistService.getInstance();
        if (mspInitAssistService != null) {
            ChannelInfo channelInfo = mspInitAssistService.getChannelInfo();
            if (channelInfo != null) {
                return channelInfo.getApiName();
            }
        }
        return "com.alipay.quickpay";
    }

    public String getAPIVersion() {
        Exist.b(Exist.a()?1:0);
        return GlobalConstant.apiVersion;
    }

    public String getAPPKey() {
        Exist.b(Exist.a()?1:0);
        MspInitAssistService mspInitAssistService = MspInitAssistService.getInstance();
        if (mspInitAssistService != null) {
            ChannelInfo channelInfo = mspInitAssistService.getChannelInfo();
            if (channelInfo != null) {
                return channelInfo.getAppKey();
            }
        }
        // Unlike getAPIName there is no fixed fallback: the result is null when no channel info is
        // available.
        return null;
    }

    public String getAppVersion() {
        Exist.b(Exist.a()?1:0);
        return GlobalConstant.appVersion;
    }

    public String getCssMD5() {
        Exist.b(Exist.a()?1:0);
        return CssDataSource.getInstance().getCssMd5();
    }

    /**
     * Returns the same CssDataSource digest as getCssMD5.
     */
    public String getFormCssMD5() {
        Exist.b(Exist.a()?1:0);
    	return CssDataSource.getInstance().getCssMd5();
    }
    
    /**
     * 获取MspProperties文件中的参数列表
     */
    public Map getMspPropertiesList(Context context) {
        Exist.b(Exist.a()?1:0);
        Properties props = new Properties();
        // Reads the raw resource whose id ResUtils resolves for "msp", in java.util.Properties
        // format.
        InputStream in = context.getResources().openRawResource(ResUtils.getRawId("msp"));
        Map<String, String> map = new HashMap<String, String>();
        try {
            // If load throws an IOException, the error is ignored and an empty map is returned,
            // because copying only starts after load succeeds.
            props.load(in);
            for (Object key : props.keySet()) {
                // Keys and values are copied as strings, so the result is a plain String-to-String
                // map.
                map.put(key.toString(), props.getProperty(key.toString()));
            }
        } catch (IOException e) {

        } finally {
            try {
                in.close();
            } catch (IOException e) {

            }
        }
        return map;
    }

    public String getNameSpace() {
        Exist.b(Exist.a()?1:0);
        return "com.alipay.mobilecashier";
    }

    public String getNetworkType(Context ctx) {
        Exist.b(Exist.a()?1:0);
        NetConnectionType type = DeviceInfo.getNetConnectionType();
        StringBuilder sb = new StringBuilder(30);

        // Formats the type as its name, a space, and its code in brackets; a type named X with
        // code 3 gives "X [3]".
        sb.append(type.getName()).append(" [").append(type.getCode()).append("]");
        return sb.toString();
    }

    public String getNewClientKey() {
        Exist.b(Exist.a()?1:0);
        return TidInfo.getClientKey();
    }

    public String getPackageName() {
        Exist.b(Exist.a()?1:0);
        return GlobalContext.getInstance().getContext().getPackageName();
    }

    public String getSDKEnvDebugLog(Context ctx) {
        Exist.b(Exist.a()?1:0);
        return ctx.getString(ResUtils.getStringId("mini_debuglog"));
    }

    public String getSDKEnvHttpUrl(Context ctx) {
        Exist.b(Exist.a()?1:0);
        return ctx.getString(ResUtils.getStringId("mini_http_url"));
    }

    public String getSDKEnvPre(Context ctx) {
        Exist.b(Exist.a()?1:0);
        return ctx.getString(ResUtils.getStringId("mini_env_pre"));
    }

    public String getSDKType() {
        Exist.b(Exist.a()?1:0);
        // Returns null unless GlobalConstant.isSdk is set.
        return isSDK() ? GlobalConstant.sdkType : null;
    }

    public String getSupportFP(Context cxt) {
        Exist.b(Exist.a()?1:0);
        JSONObject jsonObject = new JSONObject();
        // putDeviceInfo fills the new JSONObject with device info for the fixed argument 1, and
        // the result is that object's JSON text.
        HardwarePayUtil.getInstance().putDeviceInfo(cxt, 1, jsonObject);
        return jsonObject.toString();
    }

    public String getTid() {
        Exist.b(Exist.a()?1:0);
        TidInfo tidInfo = TidInfo.getTidInfo();
        // Reuses the stored tid when it is non-empty; otherwise createTid runs and the newly
        // created tid is returned, so the first call may create one.
        if (!TextUtils.isEmpty(tidInfo.getTid())) {
            return tidInfo.getTid();
        }
        tidInfo.createTid();
        return tidInfo.getCreatedTid();
    }

    public String getUTDid() {
        Exist.b(Exist.a()?1:0);
        return GlobalContext.getInstance().getUtdid();
    }

    public String getUrl(Context ctx) {
        Exist.b(Exist.a()?1:0);
        // SDK builds read the URL from the mini_http_url string resource, the same value
        // getSDKEnvHttpUrl returns; other builds use the server URL from GlobalContext's config.
        if (isSDK()) {
            return ctx.getString(ResUtils.getStringId("mini_http_url"));
        }
        return GlobalContext.getInstance().getConfig().getServerUrl();
    }

    public String getUserAgent() {
        Exist.b(Exist.a()?1:0);
        TidInfo tidInfo = TidInfo.getTidInfo();
        return GlobalContext.getInstance().getConfig().getUserAgent(tidInfo);
    }

    public void initMsp(Context instance) {
        Exist.b(Exist.a()?1:0);
        String channel = MspConfig.getChannel(); // 配置文件指定的渠道
        // GlobalContext is initialised with the channel from MspConfig before loadConfig runs.
        GlobalContext.getInstance().init(instance, channel);

        MspAssistUtil.loadConfig(instance);

        // Set only after both steps return, so an exception from either leaves mspInitialized
        // unchanged.
        GlobalConstant.mspInitialized = true;
    }

    /**
     * 是否为debug包
     */
    public boolean isDebug() {
        Exist.b(Exist.a()?1:0);
        return GlobalContext.getInstance().getConfig().isDebug();
    }

    public boolean isSDK() {
        Exist.b(Exist.a()?1:0);
        return GlobalConstant.isSdk;
    }

    public boolean logSwitch() {
        Exist.b(Exist.a()?1:0);
        // Same value as isDebug: logging follows the config's debug flag.
        return GlobalContext.getInstance().getConfig().isDebug();
    }

    /**
     * 设置自定义样式json路径
     */
    public void setJsonPath(String jsonPath) {
        Exist.b(Exist.a()?1:0);
        // Static field, so the path applies to everything in the process that reads
        // GlobalConstant.jsonPath.
        GlobalConstant.jsonPath = jsonPath;
    }


    /**
     * 动态设置Http URL
     */
    public void setServerHttpUrl(String serverHttpUrl) {
        Exist.b(Exist.a()?1:0);
        // Also a static field, shared by everything in the process that reads
        // GlobalConstant.serverHttpUrl.
        GlobalConstant.serverHttpUrl = serverHttpUrl;
    }
}
