/*
 * Static entry points that hand JSON text to JSONDeserializer or objects to JSONSerializer. The
 * list and map variants first build a parameterized List or Map type from the given element types,
 * so the deserializer knows what to build.
 */
package com.alipay.jsoncodec;

import com.alipay.jsoncodec.codec.JSONDeserializer;
import com.alipay.jsoncodec.codec.JSONSerializer;
import com.alipay.jsoncodec.util.ClassUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 		JSON编解码
 * </p>
 *
 */
public abstract class JSONCodec {
	
	/**
	 * 将JSON结构解码
	 */
	public static final Object parseObject(String json, Type clazz) throws Exception {
		return JSONDeserializer.deserialize(json, clazz);
	}
	
	/**
	 * 将JSON结构解码, 返回一个列表
	 */
	@SuppressWarnings("unchecked")
	public static final <T> List<T> parseArray(String json, Type componentClass) throws Exception {
		// The cast is unchecked, so the element types depend on what the deserializer builds for
		// componentClass.
		ParameterizedType parameterizedType = ClassUtil.makeParameterizedType(List.class, componentClass);
		return (List<T>) JSONDeserializer.deserialize(json, parameterizedType);
	}
	
	/**
	 * 将JSON结构解码, 返回一个Map
	 */
	@SuppressWarnings("unchecked")
	public static final <K, V> Map<K, V> parseMap(String json, Type keyClazz, Type valueClazz) throws Exception {
		ParameterizedType parameterizedType = ClassUtil.makeParameterizedType(Map.class, keyClazz, valueClazz);
		return (Map<K, V>) JSONDeserializer.deserialize(json, parameterizedType);
	}
	
	/**
	 * 将Object转化成JSON结构
	 */
	public static String toJSONString(Object obj) throws Exception {
		// Exceptions from the serializer pass to the caller unchanged.
		return JSONSerializer.serialize(obj);
	}
}
