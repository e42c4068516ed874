/*
 * Keeps a plain-text copy of each tagged field's input in a concurrent map keyed by focusTag, and
 * hands it out only RSA-encrypted. OnTextChanged patches the stored copy from each text-change
 * event, getText encrypts the current copy, and clear drops it.
 */
package com.alipay.android.app.ui.keep.edit;

import com.alipay.android.app.encrypt.Rsa;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.util.LogUtils;
import com.pnf.dex2jar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EditTextUtil {

    private Map<Integer, String> textMap = new ConcurrentHashMap<Integer, String>();

    /**
     * 用于mini_keep EditText文本改变监听的内容记录
     */

    public void OnTextChanged(int focusTag, String s, int start, int before, int count) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // With no record yet, the splice starts from an empty string.
        String textWithTag = textMap.get(focusTag);

        if (textWithTag == null) {
            textWithTag = "";
        }

        try {

            // The stored text is spliced: keep the part before start, drop `before` old
            // characters, and insert `count` new characters from s. For example, stored "abc" with
            // s="abXc", start=2, before=0 and count=1 gives "ab" + "X" + "c" = "abXc".
            String part1 = textWithTag.substring(0, start);
            String part2 = textWithTag.substring(start + before, textWithTag.length());
            String part3 = s.substring(start, start + count);

            textMap.put(focusTag, part1 + part3 + part2);

        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * @param focusTag
     * @return String 返回当前实际输入内容。已rsa加密
     */

    public String getText(int focusTag) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        String textWithTag = textMap.get(focusTag);
        // Nothing recorded returns "" unencrypted; otherwise the public key from GlobalConstant
        // encrypts the text.
        if (textWithTag == null) {
            textWithTag = "";
        } else {
            textWithTag = Rsa.encrypt(textWithTag, GlobalConstant.RSA_PUBLIC);
        }

        return textWithTag;
    }

    public void clear(int focusTag) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        textMap.remove(focusTag);
    }

}
