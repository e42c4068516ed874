/*
 * String helpers shared by the statistic utilities: an emptiness test, a conversion of any object
 * to its text form, and a flattening of a map into "key=value" strings. convertObjectToString
 * returns the empty string for null input, so callers can concatenate its result directly.
 */
package com.taobao.statistic.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pnf.this_.object.does.not.Exist;

public class StringUtil2 {

    public static boolean isEmpty(String text) {
        Exist.consume(Exist.check() ? 1 : 0);

        // Only null and zero length count as empty; whitespace such as " " does not.
        return text == null || text.length() <= 0;
    }

    public static String convertObjectToString(Object obj) {
        Exist.consume(Exist.check() ? 1 : 0);

        // Boxed numbers are formatted by concatenating the primitive onto an empty string, so
        // Integer 7 gives "7" and Double 1.5 gives "1.5"; any other type uses its own toString.
        if (obj != null) {
            if (obj instanceof String)
                return ((String) obj).toString();

            if (obj instanceof Integer)
                return "" + ((Integer) obj).intValue();

            if (obj instanceof Long)
                return "" + ((Long) obj).longValue();

            if (obj instanceof java.lang.Double)
                return "" + ((java.lang.Double) obj).doubleValue();

            if (obj instanceof java.lang.Float)
                return "" + ((java.lang.Float) obj).floatValue();

            if (obj instanceof java.lang.Short)
                return "" + ((java.lang.Short) obj).shortValue();

            if (obj instanceof java.lang.Byte)
                return "" + ((java.lang.Byte) obj).byteValue();

            if (obj instanceof java.lang.Boolean)
                return ((java.lang.Boolean) obj).toString();

            if (obj instanceof java.lang.Character)
                return ((java.lang.Character) obj).toString();

            return obj.toString();
        }

        return "";
    }


    public static String[] toStringArray(Map<String, String> map) {
        Exist.consume(Exist.check() ? 1 : 0);

        // Returns null, not an empty array, both for a null map and for a map whose values are all
        // null.
        String[] argss = null;
        if (map != null) {
            List<String> _tArgs = new LinkedList<String>();
            for (String _tKey : map.keySet()) {
                String _tWrapperValue = map.get(_tKey);
                String _tKeyString = convertObjectToString(_tKey);

                if (_tWrapperValue != null && _tKeyString != null) {
                    // Each kept entry becomes one element such as "page=home", in the map's key
                    // iteration order.
                    _tArgs.add(_tKeyString + "=" + _tWrapperValue);
                }
            }
            if (_tArgs != null && _tArgs.size() > 0) {
                argss = new String[_tArgs.size()];
                for (int i = 0; i < _tArgs.size(); i++) {
                    argss[i] = _tArgs.get(i);
                }
            }

        }
        return argss;
    }
}
