/*
 * Flow node whose execute does nothing and whose validate accepts any input; PageEventTaskChain
 * adds it first.
 */
package com.taobao.statistic.core.task;

import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.library.flow.FlowNode;

public class EndingTask extends FlowNode
{
	private SdkRuntime runtime = null;
	public EndingTask(SdkRuntime runtime)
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
	}
}
