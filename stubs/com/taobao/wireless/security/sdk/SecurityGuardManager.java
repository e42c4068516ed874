/*
 * Stand-in for SecurityGuard (the old com.taobao.wireless.security.sdk API). The static data (app keys by
 * index, the app secrets as extra data, the named secrets) come from staticdatastore/static-data.json on
 * the class path. Encryption is AES (key: the first 16 bytes of SHA-256 of the named secret); an unknown
 * key name gives null. The data collection keeps the nick and hands out the device and environment info
 * as Base64 of that encryption under the app key of index 0.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager implements IStaticDataStoreComponent, IStaticDataEncryptComponent,
        IDataCollectionComponent {
    private static SecurityGuardManager instance;
    private static JSONObject staticData;
    private String nick;

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) {
                return staticData() != null ? 0 : -1;
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return this;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return this;
    }

    public IDataCollectionComponent getDataCollectionComp() {
        return this;
    }

    /** The static data; null when the file can't be read. */
    public static synchronized JSONObject staticData() {
        if (staticData == null) {
            try {
                InputStream in = IStaticDataStoreComponent.class.getResourceAsStream("static-data.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                staticData = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                return null;
            }
        }
        return staticData;
    }

    private static String value(String section, String key) {
        JSONObject data = staticData();
        JSONObject values = data == null ? null : data.optJSONObject(section);
        return values == null || key == null ? null : values.optString(key, null);
    }

    @Override
    public String getAppKeyByIndex(int index) {
        return value("appKeys", String.valueOf(index));
    }

    @Override
    public String getExtraData(String key) {
        return value("extraData", key);
    }

    @Override
    public byte[] staticBinarySafeEncryptNoB64(int mode, String keyName, byte[] data) {
        String secret = value("keys", keyName);
        if (secret == null || data == null) {
            return null;
        }
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8")), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String getEncryptedDevAndEnvInfo(int type, String key) {
        String info = "{\"type\":" + type + ",\"key\":" + JSONObject.quote(key) + ",\"nick\":" + JSONObject.quote(nick)
                + ",\"model\":" + JSONObject.quote(Build.MODEL) + ",\"time\":" + System.currentTimeMillis() + "}";
        byte[] encrypted = staticBinarySafeEncryptNoB64(0, getAppKeyByIndex(0), info.getBytes());
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
