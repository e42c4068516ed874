/*
 * Callers synchronize on the single INIT_LOCK monitor to serialize setup.
 */
package com.alipay.security.mobile.agent;

/**
 * 认证器初始化的全局锁，同一时刻只有一个认证器在初始化
 */
public class AuthenticatorLock {
	public static final Object INIT_LOCK = new Object();
}
