/*
 * Stand-in for the UC WebView SDK's reflection helper; an exception thrown by the called method is handed on
 * as it is (its message may carry a 4-digit code).
 */
package com.uc.webview.export.internal.utility;

import com.uc.webview.export.internal.CoreSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Object invoke(Object target, Class<?> cls, Method method, Object[] args) throws Exception {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }

    public static Object invoke(Class<?> cls, String name, Class[] types, Object[] args) throws Exception {
        return invoke(null, cls, cls.getMethod(name, types), args);
    }

    /** A static method of a class of the loaded core (or of this SDK); null when it can't be called. */
    public static Object invokeNoThrow(String className, String name, Class[] types, Object[] args) {
        try {
            ClassLoader loader = CoreSettings.sClassLoader != null ? CoreSettings.sClassLoader : ReflectionUtil.class.getClassLoader();
            return invoke(Class.forName(className, true, loader), name, types, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
