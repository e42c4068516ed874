/*
 * Commits the page lifecycle events that the page tracker has not yet recorded for the current
 * page, only when the config enables flushing unfinished pages. Each commit goes through the exec
 * proxy and is tagged with UNCOMPLETE_FLUSH_MARK.
 */
package com.taobao.statistic.core.task;

import com.pnf.dex2jar;
import com.taobao.statistic.StatisticConstants;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.library.flow.FlowNode;
import org.garnevio.android.utils.StringUtil;

public class UncompletePageFlushTask extends FlowNode
{
	private SdkRuntime runtime = null;
	public UncompletePageFlushTask(SdkRuntime runtime)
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
		if (runtime.getConfig().isFlushUncompletePage())
		{
			int completePageState = runtime.getPageTracker().getPageEventStatus();
			// A status of 0 skips everything, including the Flush log line.
			if (completePageState != 0)
			{
				String currentPageKey = runtime.getPageTracker().getPageKey();
				// With an empty page key no event is committed, but Flush is still logged. For
				// example, status 6 has bits 2 and 4 set, so only commitPageResume runs; status 1
				// sets none of the three bits, so create, start and resume are all committed.
				if (!StringUtil.isEmpty(currentPageKey))
				{
					// commit every page event whose bit is not set in the state
					if ((completePageState & 2) == 0)
					{
						runtime.getExecProxy().commitPageCreate(currentPageKey, StatisticConstants.UNCOMPLETE_FLUSH_MARK);
					}
					if ((completePageState & 4) == 0)
					{
						runtime.getExecProxy().commitPageStart(currentPageKey, StatisticConstants.UNCOMPLETE_FLUSH_MARK);
					}
					if ((completePageState & 8) == 0)
					{
						runtime.getExecProxy().commitPageResume(currentPageKey, StatisticConstants.UNCOMPLETE_FLUSH_MARK);
					}
				}
				Logger.i(2, "CommitUnCompletePageEvent", "Flush");
			}
		}	
	}
}
