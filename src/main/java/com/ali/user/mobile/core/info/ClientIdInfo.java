/*
 * Builds and saves a client id made of fifteen letters or digits, a "|", and fifteen more, taken
 * from the SIM subscriber id (imsi) and the device id (imei). initClientId reads the saved id from
 * the app's .config preferences. When the saved id still matches that form, each half is kept
 * unless the current imsi or imei no longer matches it. Otherwise new halves come from the
 * hardware ids, or from a 15-digit timestamp when an id is invalid. Every half passes through
 * normalize, which pads, cuts to 15 and turns other characters into '0', and the result is written
 * back before it is returned.
 */
package com.ali.user.mobile.core.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.pnf.dex2jar;

import java.text.SimpleDateFormat;

public class ClientIdInfo {

    private static final String TAG = "ClientIDGenerator";

    private static ClientIdInfo INSTANCE = null;
    /**
     * SimpleDateFormat is not thread-safe, so getTimeStamp locks on it; the pattern yields exactly
     * 15 digits, the same length as one id half.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmssSSS");

    public static final int IMEI_LEN = 15;

    public static final int CLIENT_KEY_MAX_LENGTH = 10;
    /**
     * A trimmed hardware id of this length or shorter counts as invalid.
     */
    public static final int HARDWARD_INVALID_LEN = 5;
    public static final String NULL = "null";
    public static final String UNKNOWN = "unknown";
    /**
     * Regex matching a string made only of zeros, such as 000000000000000.
     */
    public static final String ANY_ZERO_STR = "[0]+";
    public static final String CLIENT_ID_SEP = "|";
    public static final String REG_CLIENT_ID_SEP = "\\|";

    /**
     * 单例
     */
    public static ClientIdInfo getInstance() {
        // Checked outside the lock and again inside it, so only the first callers synchronize; the
        // lock is the shared NULL string constant.
        if (INSTANCE == null) {
            synchronized (NULL) {
                if (INSTANCE == null) {
                    INSTANCE = new ClientIdInfo();
                }
            }
        }
        return INSTANCE;
    }

    private ClientIdInfo() {

    }

    /**
     * 获取当前的clientid
     */
    public String init() {
        return initClientId();
    }

    /**
     * 依次获取 clientid ， 新生成的clientid，旧的clientid 并保存，本地更新clientid
     */
    public String initClientId() {

        // Preferences file named after the package plus .config, key clientId; an absent value
        // reads as the empty string.
        SharedPreferences settings = DataProviderFactory.getApplicationContext().getSharedPreferences(
                DataProviderFactory.getApplicationContext().getPackageName() + ".config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        TelephonyManager telMgr = (TelephonyManager) DataProviderFactory.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        String imei = telMgr.getDeviceId();

        AliUserLog.d(TAG, "origin imei:" + imei);

        String imsi = telMgr.getSubscriberId();

        AliUserLog.d(TAG, "origin imsi:" + imsi);

        String currentClientId = settings.getString("clientId", "");

        AliUserLog.d(TAG, "saved clientid:" + currentClientId);

        String newId = null;
        // 旧的client id是否有效
        if (isValidClientID(currentClientId)) {
            AliUserLog.d(TAG, "client id is valid:" + currentClientId);
            // A valid saved id is exactly 31 characters, so the first 15 are the imsi half and the
            // last 15 are the imei half.
            String currentClientid_imsi = currentClientId.substring(0, 15);
            // 判断imsi是不是变化
            if (isValid(imsi)) {
                String imsi_t = replaceNonHexChar(imsi);
                if (imsi_t.length() > 15) {
                    imsi_t = imsi_t.substring(0, 15);
                }
                // Halves are padded at the end, so a shorter imsi still matches through
                // startsWith. On a mismatch the raw new imsi replaces the half and is normalized
                // below; for example, saved 460001234567890 against imsi 460009999999999 switches
                // to the new value.
                if (!currentClientid_imsi.startsWith(imsi_t)) {
                    currentClientid_imsi = imsi;
                }
            }

            String currentClientid_imei = currentClientId.substring(currentClientId.length() - 15,
                    currentClientId.length());

            if (isValid(imei)) {
                String imei_t = replaceNonHexChar(imei);
                if (imei_t.length() > 15) {
                    imei_t = imei_t.substring(0, 15);
                }
                // Same check for the imei half.
                if (!currentClientid_imei.startsWith(imei_t)) {
                    currentClientid_imei = imei;
                }
            }
            AliUserLog.d(TAG, "client id is valid:" + currentClientid_imsi + CLIENT_ID_SEP + currentClientid_imei);

            // Written back even when nothing changed, so the saved id is normalized again on every
            // call.
            newId = normalizedClientId(currentClientid_imsi, currentClientid_imei);
            AliUserLog.d(TAG, "normarlize, imsi:" + imsi + ",imei:" + imei + ",newClientId:" + newId);

            editor.putString("clientId", newId);
            editor.commit();
            // 旧的是无效的
        } else {
            AliUserLog.d(TAG, "client is is not valid, imei:" + imei + ",imsi:" + imsi);
            // Each missing or invalid hardware id falls back to a timestamp, so both halves can
            // end up as timestamps.
            if (!isValid(imei)) {
                // 如果imei也没取到 用当前时间
                imei = getTimeStamp();
            }
            if (!isValid(imsi)) {
                imsi = getTimeStamp();
            }

            newId = normalizedClientId(imsi, imei);

            AliUserLog.d(TAG, "normalize, imei:" + imei + ",imsi:" + imsi + ",newClientId:" + newId);

            editor.putString("clientId", newId);
            editor.commit();
        }

        return newId;
    }

    /**
     * 硬件唯一标识是否有效
     * 
     * @param imsiOrimei
     */
    private boolean isValid(String imsiOrimei) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        boolean valid = true;
        if (imsiOrimei == null || imsiOrimei.trim().length() == 0) {
            valid = false;
        } else {
            String trimS = imsiOrimei.trim();
            if (trimS.equalsIgnoreCase(UNKNOWN) || trimS.equalsIgnoreCase(NULL) || trimS.matches(ANY_ZERO_STR)
                    || trimS.length() <= HARDWARD_INVALID_LEN) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 
     * clientId 是不是有效的
     * 
     * @param clientID
     */
    private boolean isValidClientID(String clientID) {
        if (TextUtils.isEmpty(clientID)) {
            return false;
        } else {
            return clientID.matches("[[a-z][A-Z][0-9]]{" + IMEI_LEN + "}" + REG_CLIENT_ID_SEP + "[[a-z][A-Z][0-9]]{"
                    + IMEI_LEN + "}");
        }
    }

    /**
     * 规格化硬件唯一标识 无效时用时间戳， 长度不足 从尾部补齐， 长度超出 截断取前15位
     * 
     * @param imeiOrImsi
     */
    private String normalize(String imeiOrImsi) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // 无效时用当前时间
        if (!isValid(imeiOrImsi)) {
            imeiOrImsi = getTimeStamp();
        }

        imeiOrImsi = imeiOrImsi + "123456789012345";

        imeiOrImsi = imeiOrImsi.substring(0, 15);
        return replaceNonHexChar(imeiOrImsi);

    }

    /**
     * 把数字和字母以外的字符转换成0
     * 
     * @param s
     */
    private String replaceNonHexChar(String s) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (!TextUtils.isEmpty(s)) {
            byte[] byteClientId = s.getBytes();
            for (int i = 0; i < byteClientId.length; i++) {
                if (!isDigitOrAlphaBelta(byteClientId[i])) {
                    byteClientId[i] = '0';
                }
            }
            s = new String(byteClientId);
        }
        return s;
    }

    /**
     * 是否0 - 9 或者a -z A-Z
     * 
     * @param c
     */
    private boolean isDigitOrAlphaBelta(byte c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 按 imsi|imei 拼接规格化后的clientid
     * 
     * @param currentClientid_imsi
     * @param currentClientid_imei
     */
    private String normalizedClientId(String currentClientid_imsi, String currentClientid_imei) {
        // For ASCII input each side is 15 characters, giving a 31-character id that
        // isValidClientID accepts on the next run.
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return normalize(currentClientid_imsi) + CLIENT_ID_SEP + normalize(currentClientid_imei);
    }

    /**
     * Get current local time formatted as yyMMddHHmmssSSS.
     * 
     * @return current timestamp
     */
    public String getTimeStamp() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String timeStamp;
        synchronized (format) {
            timeStamp = format.format(System.currentTimeMillis());
        }
        return timeStamp;
    }
}
