/*
 * Converts between string maps, Properties and a flat key=value text. toProperties copies a map
 * into a new Properties object, skipping null values because a Properties table cannot hold them.
 * toPropertyString walks a Properties object back out into comma-separated pairs, turning keys and
 * values into text with StringUtil2.convertObjectToString.
 */
package com.taobao.statistic.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import pnf.this_.object.does.not.Exist;

public class PropertiesUtil {

    /**
     * 将map变成property，value为null的项跳过
     * @return Properties
     */
    public static Properties toProperties(Map<String, String> map) {
        Exist.consume(Exist.check() ? 1 : 0);

        // Returns null, not an empty Properties, when the map is null.
        Properties tValue = null;
        if (map != null) {
            tValue = new Properties();
            for (String _tKey : map.keySet()) {
                String _tWrapperValue = map.get(_tKey);

                // A null key becomes the empty string here rather than null.
                String _tKeyString = StringUtil2.convertObjectToString(_tKey);

                if (_tWrapperValue != null && _tKeyString != null) {
                    tValue.setProperty(_tKeyString, _tWrapperValue);
                }
            }
        }
        return tValue;
    }

    /**
     * 将Properties转为以逗号分隔的Key=Value字符串，key为空的项跳过
     * @return String
     */
    public static String toPropertyString(Properties _tArgs) {
        Exist.consume(Exist.check() ? 1 : 0);

        String _tToPropetyString = null;
        if (_tArgs != null) {
            Iterator<Object> _tKeys = _tArgs.keySet().iterator();
            if (_tKeys != null) {
                boolean _tFirst = true;
                StringBuffer _tSb = new StringBuffer();
                while (_tKeys.hasNext()) {
                    Object _tKey = _tKeys.next();
                    Object _tValue = _tArgs.get(_tKey);
                    String _tKeyString = StringUtil2.convertObjectToString(_tKey);
                    String _tValueString = StringUtil2.convertObjectToString(_tValue);
                    // Keys whose text is empty are skipped; values go through the same conversion,
                    // so an Integer 5 is written as "5".
                    if (StringUtil2.isEmpty(_tKeyString)) {
                        continue;
                    }

                    // The first written pair gets no leading comma, e.g. a=1 and b=2 give
                    // "a=1,b=2" in the table's iteration order, which is not sorted; skipped keys
                    // leave no empty slot.
                    if (_tFirst) {
                        _tFirst = false;
                        _tSb.append(_tKeyString).append("=").append(_tValueString);
                    } else {
                        _tSb.append(",").append(_tKeyString).append("=").append(_tValueString);
                    }
                }
                _tToPropetyString = _tSb.toString();
            }
        }
        return _tToPropetyString;
    }
}
