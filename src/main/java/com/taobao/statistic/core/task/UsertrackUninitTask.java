/*
 * Flow node that moves the runtime to state 5, ends the session, records the uninit page, and
 * commits closing events through the exec proxy.
 */
package com.taobao.statistic.core.task;

import com.pnf.dex2jar;
import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.library.flow.FlowNode;
import org.garnevio.android.utils.StringUtil;

public class UsertrackUninitTask extends FlowNode
{
	private SdkRuntime runtime = null;
	public UsertrackUninitTask(SdkRuntime runtime)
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
		runtime.getStateManager().setState(5);
		runtime.getSessionManager().endSession();
		runtime.getPageRecorder().recordPage("Page_UsertrackUninit");
		// The 1010 uninit event is skipped when uploads run in process or the uninit event is
		// disabled.
		if (!runtime.getConfig().isUploadInProcess() && !runtime.getConfig().isUninitEventDisabled())
		{
			runtime.getExecProxy().commitEvent("Page_UsertrackUninit", 1010, "" + runtime.getPageTracker().getUninitInfo());
		}
		long pageDuration = runtime.getPageTracker().getResidentTime();
		String pageName = runtime.getPageTracker().getPageName();
		// A missing or "-" page name falls back to "Page_Usertrack", so the 1004 resident-time
		// event always carries a page name.
		if (StringUtil.isEmpty(pageName) || pageName.equals("-"))
		{
			runtime.getExecProxy().commitEvent("Page_Usertrack", 1004, Long
					.valueOf(pageDuration));
		}
		else
		{	
			runtime.getExecProxy().commitEvent(pageName, 1004, Long
					.valueOf(pageDuration));
		}
	}
}
