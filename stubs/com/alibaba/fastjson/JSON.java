/*
 * Stand-in for fastjson's com.alibaba.fastjson.JSON, handing on to Jackson databind. Text parsed without a
 * target class gives JSONObject / JSONArray all the way down (numbers as Integer, Long, BigInteger or
 * BigDecimal). Beans are bound and written through public getters, setters and fields; unknown properties
 * are ignored and null values are left out when writing. Any failure comes out as a JSONException.
 */
package com.alibaba.fastjson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    static final ObjectMapper MAPPER = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(MapperFeature.USE_GETTERS_AS_SETTERS)
            .defaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL,
                    JsonInclude.Include.NON_NULL))
            .addModule(new SimpleModule()
                    .addDeserializer(Object.class, new ValueDeserializer<>(Object.class))
                    .addDeserializer(JSONObject.class, new ValueDeserializer<>(JSONObject.class))
                    .addDeserializer(JSONArray.class, new ValueDeserializer<>(JSONArray.class)))
            .build();

    /** Returns null for null, empty or blank text and for the text null. */
    public static JSONObject parseObject(String text) {
        return parseObject(text, JSONObject.class);
    }

    /** Returns null for null, empty or blank text and for the text null. */
    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, clazz);
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** Returns null for null, empty or blank text and for the text null. */
    public static JSONArray parseArray(String text) {
        return parseObject(text, JSONArray.class);
    }

    /** Returns a modifiable list; null for null, empty or blank text and for the text null. */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** Writes null as the text null. */
    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /** A nested JSONObject or JSONArray gives its JSON text. */
    static String castToString(Object value) {
        return value == null ? null : value.toString();
    }

    /** Null, "" and "null" give null; a string is read as a decimal number, true as 1 and false as 0. */
    static Number castToNumber(Object value) {
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
                return null;
            }
            try {
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to number, value : " + value, e);
            }
        }
        throw new JSONException("can not cast to number, value : " + value);
    }

    /** Null, "" and "null" give null; a number is true when it is 1, a string when it is true or 1. */
    static Boolean castToBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
                return null;
            }
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return Boolean.FALSE;
            }
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    /** A map is wrapped (not copied) and a string is parsed. */
    @SuppressWarnings("unchecked")
    static JSONObject castToJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        throw new JSONException("can not cast to JSONObject, value : " + value);
    }

    /** A list is wrapped (not copied) and a string is parsed. */
    @SuppressWarnings("unchecked")
    static JSONArray castToJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return parseArray((String) value);
        }
        throw new JSONException("can not cast to JSONArray, value : " + value);
    }

    /** Reads any JSON value into JSONObject, JSONArray, String, Number or Boolean. */
    static class ValueDeserializer<T> extends JsonDeserializer<T> {
        private final Class<T> type;

        ValueDeserializer(Class<T> type) {
            this.type = type;
        }

        @Override
        public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            Object value = read(p, ctxt);
            if (!type.isInstance(value)) {
                return ctxt.reportInputMismatch(type, "JSON value is no %s", type.getSimpleName());
            }
            return type.cast(value);
        }

        private static Object read(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonToken token = p.currentToken();
            switch (token) {
                case START_OBJECT:
                case FIELD_NAME:
                case END_OBJECT:
                    JSONObject object = new JSONObject();
                    for (token = token == JsonToken.START_OBJECT ? p.nextToken() : token;
                         token == JsonToken.FIELD_NAME; token = p.nextToken()) {
                        String name = p.currentName();
                        p.nextToken();
                        object.put(name, read(p, ctxt));
                    }
                    return object;
                case START_ARRAY:
                    JSONArray array = new JSONArray();
                    while (p.nextToken() != JsonToken.END_ARRAY) {
                        array.add(read(p, ctxt));
                    }
                    return array;
                case VALUE_STRING:
                    return p.getText();
                case VALUE_NUMBER_INT:
                    return p.getNumberValue();
                case VALUE_NUMBER_FLOAT:
                    return p.getDecimalValue();
                case VALUE_TRUE:
                    return Boolean.TRUE;
                case VALUE_FALSE:
                    return Boolean.FALSE;
                case VALUE_NULL:
                    return null;
                default:
                    return ctxt.reportInputMismatch(Object.class, "unexpected token %s", token);
            }
        }
    }
}
