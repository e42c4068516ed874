/*
 * Flow node that clears the runtime's session through its session manager when executed; validate
 * accepts any input.
 */
package com.taobao.statistic.core.task;

import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.library.flow.FlowNode;

public class ClearSessionTask extends FlowNode
{
	private SdkRuntime runtime = null;
	public ClearSessionTask(SdkRuntime runtime)
	{
		this.runtime = runtime;
	}
	@Override
	public boolean validate(Object params)
	{
		return true;
	}
	@Override
	public void execute()
	{
		runtime.getSessionManager().clearSession();
	}
}
