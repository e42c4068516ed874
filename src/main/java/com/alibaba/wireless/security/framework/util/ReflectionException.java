package com.alibaba.wireless.security.framework.util;

/**
 * Wraps any failure of a reflective access made through Reflector.
 */
public class ReflectionException extends RuntimeException {
    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
