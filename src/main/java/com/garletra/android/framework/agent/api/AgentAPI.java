package com.garletra.android.framework.agent.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * one JSON command to the Fido service and its reply: the operation, the origin of the calling page,
 * the server URL, the input of the operation, its output and result
 */
public class AgentAPI
{
	public enum OpType
	{
		OSTP, NotifyResult, Cancel, MFAC
	}

	public String Op;
	public String Origin;
	public String ServerInfo;
	public JsonObject In;
	public JsonElement Out;
	public ResultType Result;
}
