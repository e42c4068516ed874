package com.alibaba.mtl.log.config;

/**
 * Upload periods in ms, set from the server's SYSTEM config; the UT transfer runs every
 * FOREGROUND_PERIOD.
 */
public class Config {
    public static long BACKGROUND_PERIOD = 300 * 1000;
    public static long FOREGROUND_PERIOD = 30 * 1000;
}
