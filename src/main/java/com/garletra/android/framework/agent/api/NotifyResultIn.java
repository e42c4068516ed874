package com.garletra.android.framework.agent.api;

/**
 * input of a NotifyResult operation
 */
public class NotifyResultIn
{
	public String regId;
}
