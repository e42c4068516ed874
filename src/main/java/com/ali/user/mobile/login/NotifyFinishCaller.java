/*
 * Callback contract with two notification channels, one taking a Parcelable payload and one a
 * Serializable payload.
 */
package com.ali.user.mobile.login;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * 所有登录过程中的通知，返回给基线的内容统一收口此类
 *
 */
public interface NotifyFinishCaller {
	
	public abstract void notifyPacelable(Parcelable pacelable);
	
	public abstract void notifySerializable(Serializable serializable);
}
