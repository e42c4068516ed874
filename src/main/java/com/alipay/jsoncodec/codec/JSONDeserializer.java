/*
 * Holds the single ObjectMapper that JSONSerializer also uses; unknown JSON fields are skipped
 * rather than failing.
 */
package com.alipay.jsoncodec.codec;

import java.lang.reflect.Type;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 解码：按给定类型（可带泛型参数）把 JSON 文本转成对象，未知字段忽略。
 */
public class JSONDeserializer {
	static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static Object deserialize(String json, Type type) throws Exception {
		// The Type may be a ParameterizedType from ClassUtil, e.g. List<Integer>.
		return MAPPER.readValue(json, MAPPER.getTypeFactory().constructType(type));
	}
}
