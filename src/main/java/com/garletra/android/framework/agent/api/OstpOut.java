package com.garletra.android.framework.agent.api;

import java.util.List;

/**
 * output of an OSTP operation: the response message for the server, the registered users and synced
 * registration tokens, the parameters of a second round and the registration ID to notify
 */
public class OstpOut
{
	public String response;
	public List<String> registeredUsers;
	public List<String> syncedRegTokens;
	public String responseParams;
	public String registrationID;
}
