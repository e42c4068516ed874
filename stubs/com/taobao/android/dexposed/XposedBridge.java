/*
 * Stand-in for the dexposed hooking engine. It resolves the method to hook by reflection, as the engine
 * does, and throws NoSuchMethodError when the class has no such method; it keeps the callback, but with no
 * native engine the method's calls never reach it.
 */
package com.taobao.android.dexposed;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class XposedBridge {

    private static final Map<Member, Set<XC_MethodHook>> hooks = new ConcurrentHashMap<Member, Set<XC_MethodHook>>();

    private XposedBridge() {
    }

    /** The last argument is the callback, the ones before it the parameter types. */
    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName,
            Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        Object[] types = Arrays.copyOf(parameterTypesAndCallback, parameterTypesAndCallback.length - 1);
        Method method = findMethod(clazz, methodName, Arrays.copyOf(types, types.length, Class[].class));
        Set<XC_MethodHook> callbacks = hooks.get(method);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArraySet<XC_MethodHook>();
            hooks.put(method, callbacks);
        }
        callbacks.add(callback);
        return callback.new Unhook(method);
    }

    static void unhookMethod(Member method, XC_MethodHook callback) {
        Set<XC_MethodHook> callbacks = hooks.get(method);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodError(clazz.getName() + "#" + methodName + Arrays.toString(types));
    }
}
