/*
 * Flow node that unregisters the receiver held in the runtime config from the runtime context and
 * clears the registered flag when that succeeds.
 */
package com.taobao.statistic.core.task;

import android.content.Context;

import com.pnf.dex2jar;
import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.library.flow.FlowNode;

public class UnregisterReceiverTask extends FlowNode
{
	private SdkRuntime runtime = null;
	public UnregisterReceiverTask(SdkRuntime runtime)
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
		unregisterPageReceiver(runtime.getContext());
	}
	private void unregisterPageReceiver(Context context)
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		// Both the flag and a non-null receiver are required, so once the flag has been cleared,
		// later runs do nothing.
		if (runtime.getConfig().isReceiverRegistered() && runtime.getConfig().getReceiver() != null)
		{
			try
			{
				context.unregisterReceiver(runtime.getConfig().getReceiver());
				// The flag is cleared only if unregisterReceiver did not throw; on an exception it
				// stays true and the error is printed.
				runtime.getConfig().setReceiverRegistered(false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
