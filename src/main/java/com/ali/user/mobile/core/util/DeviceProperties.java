/*
 * Reads a system property by reflection on the hidden android.os.SystemProperties class; a missing
 * class or method, a failed invocation, and an empty value all give null.
 */
package com.ali.user.mobile.core.util;

import java.lang.reflect.Method;

/**
 * 读取系统属性(android.os.SystemProperties)，读不到时返回null
 */
public class DeviceProperties {
    public static String getProperties(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.length() == 0 ? null : value;
        } catch (Throwable e) {
            return null;
        }
    }
}
