/*
 * Writes, reads, checks and deletes string values in named private SharedPreferences files of the
 * global context. Every public method goes through get, which lazily builds a static cache from
 * file name to SharedPreferences, so each file is opened once. Values are encrypted on write and
 * decrypted on read with TriDesImpl by default, using the key from DeviceInfo.getDesKey. A value
 * must therefore be read with the same flag it was written with. When GlobalContext has no
 * context, writes, checks and removals return false and reads return the given default.
 */
package com.alipay.android.app.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;

import java.util.HashMap;
import java.util.Map;

import pnf.this_.object.does.not.Exist;

public class PreferencesUtils {
    /**
     * Entries are only added, never removed, and a file enters the cache only after a context was
     * available.
     */
    private static Map<String, SharedPreferences> prefMap = null;

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences get(String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        if (prefMap == null) {
            prefMap = new HashMap<String, SharedPreferences>();
        }
        SharedPreferences pref = null;
        if (prefMap.containsKey(fileName)) {
            pref = prefMap.get(fileName);
        } else {
            Context context = GlobalContext.getInstance().getContext();
            // With no context, nothing is cached, so a later call tries again once the context is
            // set.
            if (context != null) {
                pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                prefMap.put(fileName, pref);
            }
        }
        return pref;
    }

    /**
     * 设置值
     */
    public static boolean putString(String fileName, String key, String value, boolean isEncrypt) {
        Exist.b(Exist.a() ? 1 : 0);
        boolean result = false;
        SharedPreferences pref = get(fileName);
        if (pref != null) {
            String s = value;
            if (isEncrypt) {
                s = TriDesImpl.encrypt(DeviceInfo.getDesKey(GlobalContext.getInstance()
                    .getContext()), value);
            }
            // The return value of commit is ignored, so result only reports that the preference
            // file could be obtained, not that the write succeeded.
            pref.edit().putString(key, s).commit();
            result = true;
        }
        return result;
    }

    /**
     * 设置值（加密）
     */
    public static boolean putString(String fileName, String key, String value) {
        Exist.b(Exist.a() ? 1 : 0);
        return putString(fileName, key, value, true);
    }

    /**
     * 获取值
     */
    public static String getString(String fileName, String key, String defaultValue,
                                   boolean isDecrypt) {
        Exist.b(Exist.a() ? 1 : 0);
        String value = defaultValue;
        SharedPreferences pref = get(fileName);
        if (pref != null) {
            // Decryption runs on whatever the lookup returned, including defaultValue when the key
            // is absent. A default passed to the decrypting overload is therefore decrypted as
            // well.
            value = pref.getString(key, defaultValue);
            if (isDecrypt) {
                value = TriDesImpl.decrypt(DeviceInfo.getDesKey(GlobalContext.getInstance()
                    .getContext()), value);
            }
        }
        return value;
    }

    /**
     * 获取值（解密）
     */
    public static String getString(String fileName, String key, String defaultValue) {
        Exist.b(Exist.a() ? 1 : 0);
        return getString(fileName, key, defaultValue, true);
    }

    /**
     * 是否存在key
     */
    public static boolean exists(String fileName, String key) {
        Exist.b(Exist.a() ? 1 : 0);
        boolean result = false;
        SharedPreferences pref = get(fileName);
        if (pref != null) {
            result = pref.contains(key);
        }
        return result;
    }

    /**
     * 根据key删除
     */
    public static boolean remove(String fileName, String key) {
        Exist.b(Exist.a() ? 1 : 0);
        boolean result = false;
        SharedPreferences pref = get(fileName);
        if (pref != null) {
            // Here the result is commit's own success flag, unlike putString, which returns true
            // whenever the file exists.
            result = pref.edit().remove(key).commit();
        }
        return result;
    }

    /**
     * 清空
     */
    public static boolean clear(String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        boolean result = false;
        SharedPreferences pref = get(fileName);
        if (pref != null) {
            result = pref.edit().clear().commit();
        }
        return result;
    }
}
