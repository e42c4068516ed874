package com.alibaba.mtl.appmonitor.pool;

/**
 * Hands out model objects; each poll gives a fresh one made by the public no-argument constructor,
 * or null when there is none.
 */
public class ObjectPool {
    private static final ObjectPool instance = new ObjectPool();

    public static ObjectPool getInstance() {
        return instance;
    }

    public <T> T poll(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
