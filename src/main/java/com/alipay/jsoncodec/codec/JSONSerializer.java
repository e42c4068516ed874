/*
 * Writes an object to JSON through JSONDeserializer's shared mapper.
 */
package com.alipay.jsoncodec.codec;

/**
 * JSON 编码。
 */
public class JSONSerializer {
	public static String serialize(Object obj) throws Exception {
		return JSONDeserializer.MAPPER.writeValueAsString(obj);
	}
}
