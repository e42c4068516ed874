/*
 * Builds ParameterizedType values at runtime so that generic targets can be passed to
 * JSONDeserializer.
 */
package com.alipay.jsoncodec.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 类型工具：拼出 List<T>、Map<K, V> 这样的泛型类型。
 */
public class ClassUtil {
	public static ParameterizedType makeParameterizedType(final Class<?> raw, final Type... args) {
		return new ParameterizedType() {
			@Override
			public Type[] getActualTypeArguments() {
				// Returns a copy, so callers cannot change the stored arguments.
				return args.clone();
			}

			@Override
			public Type getRawType() {
				return raw;
			}

			@Override
			public Type getOwnerType() {
				return null;
			}

			@Override
			public String toString() {
				// For example, Map with String and Integer prints "java.util.Map<class
				// java.lang.String, class java.lang.Integer>".
				return raw.getName() + Arrays.toString(args).replace('[', '<').replace(']', '>');
			}
		};
	}
}
