/*
 * Flow node that shuts down the runtime's exec proxy and then sets the state manager to state 8.
 */
package com.taobao.statistic.core.task;

import com.pnf.dex2jar;
import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.library.flow.FlowNode;

public class ExecProxyShutdownTask extends FlowNode
{
	private SdkRuntime runtime = null;
	public ExecProxyShutdownTask(SdkRuntime runtime)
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
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		runtime.getExecProxy().shutdown();
		// The state is set only after shutdown returns, so state 8 follows the proxy stopping.
		runtime.getStateManager().setState(8);
	}
}
