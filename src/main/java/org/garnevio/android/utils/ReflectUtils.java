package org.garnevio.android.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public class ReflectUtils {

	/**
	 * Calls a static method by name; any failure (missing class or method, exception) gives null.
	 */
	public static Object invokeStatic(String className, String methodName, Object[] args, Class<?>[] types) {
		try {
			Method method = Class.forName(className).getMethod(methodName, types);
			return method.invoke(null, args);
		} catch (Throwable e) {
			return null;
		}
	}
}
