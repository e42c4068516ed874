package com.garletra.android.framework.agent.api;

/**
 * input of an OSTP operation: the server's request message and its options
 */
public class OstpIn
{
	public String request;
	public boolean checkPolicyOnly;
	public String requestParams;
	public boolean deferredCommit;
}
