/*
 * Stand-in for WindVane's server environments.
 */
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
