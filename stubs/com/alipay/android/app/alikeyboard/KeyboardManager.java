/*
 * Stand-in for the Alipay secure keyboard library's registry: the keyboard shown in a window, by the hash
 * of that window's decor view.
 */
package com.alipay.android.app.alikeyboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyboardManager {
    static final Map<Integer, AlipayKeyboard> sKeyboards = new ConcurrentHashMap<Integer, AlipayKeyboard>();

    public static AlipayKeyboard getKeyboard(Integer decorViewHash) {
        return decorViewHash == null ? null : sKeyboards.get(decorViewHash);
    }
}
