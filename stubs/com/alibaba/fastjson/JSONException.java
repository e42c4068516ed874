/*
 * Stand-in for fastjson's com.alibaba.fastjson.JSONException, handing on to Jackson databind: thrown for
 * text that is no valid JSON, for a bean that can't be bound or written, and for a value that can't be cast.
 */
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
