/*
 * Builds a FlowChain of page-teardown tasks that all share one SdkRuntime, and runs it on demand.
 */
package com.taobao.statistic.core.task;

import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.library.flow.FlowChain;

public class PageEventTaskChain
{
	private FlowChain taskChain = null;
	public PageEventTaskChain(SdkRuntime runtime)
	{
		EndingTask endingTask = new EndingTask(runtime);
		ExecProxyShutdownTask execProxyShutdownTask = new ExecProxyShutdownTask(runtime);
		UsertrackUninitTask usertrackUninitTask = new UsertrackUninitTask(runtime);
		UnregisterReceiverTask unregisterReceiverTask = new UnregisterReceiverTask(runtime);
		BackgroundUploadTask backgroundUploadTask = new BackgroundUploadTask(runtime);
		UncompletePageFlushTask uncompletePageFlushTask = new UncompletePageFlushTask(runtime); 
		ClearSessionTask clearSessionTask = new ClearSessionTask(runtime); 
		taskChain = new FlowChain();
		// The run order differs from the creation order: ending, usertrack uninit, receiver
		// unregister, unfinished page flush, exec proxy shutdown, background upload, session
		// clear. The uninit and flush nodes commit through the exec proxy, so they must stay
		// before the shutdown node.
		taskChain.addNode(endingTask).addNode(usertrackUninitTask).addNode(unregisterReceiverTask)
				.addNode(uncompletePageFlushTask).addNode(execProxyShutdownTask).addNode(backgroundUploadTask).addNode(clearSessionTask);
	}
	public boolean execute()
	{
		// Returns false when there is no chain; otherwise it returns whatever FlowChain.execute
		// reports.
		return taskChain != null ? taskChain.execute() : false;
	}
}
