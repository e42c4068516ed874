/*
 * Guarded map insertion used when copying JSON fields: the value is stored even if null or empty,
 * and only a null map or an empty key is refused.
 */
package com.taobao.statistic.util;

import java.util.Map;

import org.garnevio.android.utils.StringUtils2;

import pnf.this_.object.does.not.Exist;

public class MapUtil {

    /**
     * map不为null且key非空时存入map，返回是否存入
     */
    public static boolean putNonEmpty(Map<String, String> map, String key, String value) {
        Exist.consume(Exist.check() ? 1 : 0);

        if (map == null || StringUtils2.isEmpty(key)) {
            return false;
        }

        map.put(key, value);
        return true;
    }
}
