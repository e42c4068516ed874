/*
 * Backs the keyboard's default key handling: getSymbol returns the symbol for a code from 9001 to
 * 9034 and null for any other code. For example, 9033 gives "¥", and 97 gives null, so
 * MiniKeyboardUtil falls back to inserting the character the code encodes.
 */
package com.alipay.android.app.ui.quickpay.keyboard;

import android.util.SparseArray;

import com.pnf.dex2jar;

/**
 * 符号映射表：符号键盘中按键keycode（9001起）到对应符号的映射
 */
public class SymbolMap {

    /**
     * The SparseArray is keyed by primitive int, so a lookup goes through key.intValue() in
     * getSymbol.
     */
    private SparseArray<String> symbolKeyCodeMap = new SparseArray<String>();

    public SymbolMap() {
        symbolKeyCodeMap.put(9001, "~");
        symbolKeyCodeMap.put(9002, "!");
        symbolKeyCodeMap.put(9003, "#");
        symbolKeyCodeMap.put(9004, "$");
        symbolKeyCodeMap.put(9005, "%");
        symbolKeyCodeMap.put(9006, "^");
        symbolKeyCodeMap.put(9007, "&");
        symbolKeyCodeMap.put(9008, "*");
        symbolKeyCodeMap.put(9009, "(");
        symbolKeyCodeMap.put(9010, ")");
        symbolKeyCodeMap.put(9011, "_");
        symbolKeyCodeMap.put(9012, "{");
        symbolKeyCodeMap.put(9013, "}");
        symbolKeyCodeMap.put(9014, "|");
        symbolKeyCodeMap.put(9015, "\\");
        symbolKeyCodeMap.put(9016, ":");
        symbolKeyCodeMap.put(9017, "<");
        symbolKeyCodeMap.put(9018, ">");
        symbolKeyCodeMap.put(9019, "?");
        symbolKeyCodeMap.put(9020, ",");
        symbolKeyCodeMap.put(9021, ".");
        symbolKeyCodeMap.put(9022, "`");
        symbolKeyCodeMap.put(9023, "-");
        symbolKeyCodeMap.put(9024, "=");
        symbolKeyCodeMap.put(9025, "[");
        symbolKeyCodeMap.put(9026, "]");
        symbolKeyCodeMap.put(9027, "\"");
        symbolKeyCodeMap.put(9028, ";");
        symbolKeyCodeMap.put(9029, "'");
        symbolKeyCodeMap.put(9030, "/");
        symbolKeyCodeMap.put(9031, "@");
        symbolKeyCodeMap.put(9032, "+");
        symbolKeyCodeMap.put(9033, "¥");
        symbolKeyCodeMap.put(9034, "÷");
    }

    /**
     * Empties the table; after this every lookup returns null.
     */
    public void clear() {
        symbolKeyCodeMap.clear();
    }

    public String getSymbol(Integer key) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return symbolKeyCodeMap.get(key.intValue());
    }
}
