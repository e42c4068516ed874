package com.garletra.android.framework.agent;

import com.garletra.android.framework.agent.api.ResultType;

/**
 * receives the result of a NotifyResult command
 */
public interface ProcessCallbacks
{
	void NotifyResponseCompleted(ResultType aResult);
}
