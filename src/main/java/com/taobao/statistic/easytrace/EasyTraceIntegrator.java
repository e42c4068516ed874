/*
 * Static entry points that lifecycle callbacks use to report page and fragment enter and leave
 * events to TBS.Adv. Each path first checks isDisableTraceConfig, then asks EasyTraceClickUtil
 * whether the page or fragment is collected, keyed by its simple class name. Activities also get
 * click hooks installed on the decor view at enter. Leaves may emit an xPath debug event first and
 * then pass page-view data from EasyTraceClickUtil. The manual variants use a caller-supplied page
 * name and that page's TraceConfig collect flag instead, and all errors are caught and logged at
 * debug level.
 */
package com.taobao.statistic.easytrace;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.module.config.TraceConfig;
import com.taobao.statistic.util.StringChecks;

import java.util.Properties;

import org.garnevio.android.utils.HashUtil;

public class EasyTraceIntegrator
{
	private static final String TAG = "EasyTraceIntegrator";

	/**
	 * 当一个Activity的onResume()时调用此方法.
	 * @param activity
	 */
	public static void enterPage(Activity activity)
	{
		try
		{
			if (!isDisableTraceConfig())
			{
				String activityName = activity.getClass().getSimpleName();
				if (EasyTraceClickUtil.isCollect(activityName))
				{
					// The true flag marks an activity page; the fragment paths pass false.
					TBS.Adv.easyTraceEnter(activityName, true, (String[]) null);
					// Click hooks are installed only for collected activities, and they cover the
					// whole decor view.
					EasyTraceClickUtil.getInstance().installClickHooks(activityName, activity.getWindow().getDecorView());
				}
			}
		}
		catch (Throwable e)
		{
			Logger.d(1,TAG, "enterPage has error:",e);
		}
	}

	/**
	 * 当一个Activity的onPause()时调用此方法.
	 * @param activity
	 */
	public static void leavePage(Activity activity)
	{
		try
		{
			if (!isDisableTraceConfig())
			{
				String activityName = activity.getClass().getSimpleName();
				if (EasyTraceClickUtil.isCollect(activityName))
				{
					outputXpathForDebug(activityName);
					// An activity leave passes a null fragment name, so the page-view data is
					// gathered for the activity.
					String[] pv = EasyTraceClickUtil.getInstance().pvDataAllCollect(null, activity);
					TBS.Adv.easyTraceLeave(activityName, true, pv);
				}
			}
		}
		catch (Throwable e)
		{
			Logger.d(1, TAG,"leavePage has error:", e);
		}
	}

	/**
	 * for debug
	 * 
	 */
	public static void outputXpathForDebug(String easytraceName)
	{
		// This method has no try block of its own; when it is called from the enter and leave
		// methods, their catch handles a missing runtime or config.
		SdkRuntime runtime = TBS.EasyTrace.getUserTrackRuntime();
		if (runtime.getConfig() != null && runtime.getConfig().isXpathDebug())
		{
			Properties properties = new Properties();
			properties.put("_xPath", easytraceName);
			// Event 6688 carries the name and its hash, e.g. "_xPath=Home" and "_xp=" followed by
			// the hash of "Home".
			String xPathHash = String.valueOf(HashUtil.hash(easytraceName));
			properties.put("_xp", xPathHash);
			String[] commitArgs = new String[] { "_xPath=" + easytraceName, "_xp=" + xPathHash };
			TBS.Ext.commitEvent(6688, "xPathForEasyTrace", "-", "-", commitArgs);
		}
	}

	/**
	 * 当一个Fragment的onResume()时调用此方法.
	 * @param fragment
	 */
	@TargetApi(11)
	public static void enterFragmentPage(Fragment fragment)
	{
		// Both Fragment overloads reduce to the simple class name and share the String overload.
		String fragmentName = fragment.getClass().getSimpleName();
		enterFragmentPage(fragmentName);
	}

	public static void enterFragmentPage(android.support.v4.app.Fragment fragment)
	{
		String fragmentName = fragment.getClass().getSimpleName();
		enterFragmentPage(fragmentName);
	}

	public static void enterFragmentPage(String fragmentName)
	{
		try
		{
			// Fragments are checked with isCollectFragment rather than isCollect, and they get no
			// click hooks.
			if (!isDisableTraceConfig() && EasyTraceClickUtil.isCollectFragment(fragmentName))
			{
				TBS.Adv.easyTraceEnter(fragmentName, false, (String[]) null);
			}
		}
		catch (Throwable e)
		{
			Logger.d(1, TAG,"enterFragmentPage has error:", e);
		}
	}

	/**
	 * 当一个Fragment的onPause()时调用此方法.
	 * @param fragment
	 */
	@TargetApi(11)
	public static void leaveFragmentPage(Fragment fragment)
	{
		String fragmentName = fragment.getClass().getSimpleName();
		// The host activity is passed so page-view data can be collected together with the
		// fragment name.
		leaveFragmentPage(fragmentName, fragment.getActivity());
	}

	public static void leaveFragmentPage(android.support.v4.app.Fragment fragment)
	{
		String fragmentName = fragment.getClass().getSimpleName();
		leaveFragmentPage(fragmentName, fragment.getActivity());
	}

	public static void leaveFragmentPage(String fragmentName, Activity activity)
	{
		try
		{
			if (!isDisableTraceConfig() && EasyTraceClickUtil.isCollectFragment(fragmentName))
			{
				outputXpathForDebug(fragmentName);
				String[] pv = EasyTraceClickUtil.getInstance().pvDataAllCollect(fragmentName, activity);
				TBS.Adv.easyTraceLeave(fragmentName, false, pv);
			}
		}
		catch (Throwable e)
		{
			Logger.d(1,TAG, "leaveFragmentPage has error:", e);
		}
	}

	/**
	 * Defaults to false, so tracing stays enabled when the runtime or its config cannot be reached
	 * and the lookup throws.
	 */
	private static boolean isDisableTraceConfig()
	{
		boolean isDisable = false;
		try
		{
			SdkRuntime runtime = TBS.EasyTrace.getUserTrackRuntime();
			isDisable = runtime.getConfig().getEasyTraceConfig().isDisableTraceConfig();
		} catch (Throwable e)
		{
			Logger.d(1,TAG, "TBS still hasn't been initialed:" + e.getLocalizedMessage());
		}
		return isDisable;
	}
	
	/**
	 * 当一个Activity的onResume()时调用此方法
	 * @param pageName 用户自定义页面名称
	 */
	public static void easyTraceEnterPageMaual(Activity activity,String pageName){
		try 
		{
			// Unlike enterPage, this decides by the TraceConfig for the given name and installs no
			// click hooks; an empty name reports nothing.
			if(!isDisableTraceConfig()){
				if(!StringChecks.isEmpty(pageName))
				{
					EasyTraceClickUtil easyTraceClickUtil = EasyTraceClickUtil.getInstance();
					TraceConfig config = easyTraceClickUtil.getTraceConfig(pageName);
					if(config != null && config.isCollectFlag() == true)
					{
						TBS.Adv.easyTraceEnter(pageName, true, (String[]) null);
					}
				}
					
			}
		}catch (Throwable e)
		{
			Logger.d(1, TAG,"enterPage has error:", e);
		}
	}

	public static void easyTraceLeavePageMaual(Activity activity,String pageName){
		try 
		{
			if(!isDisableTraceConfig()){
				if(!StringChecks.isEmpty(pageName))
				{
					EasyTraceClickUtil easyTraceClickUtil = EasyTraceClickUtil.getInstance();
					TraceConfig config = easyTraceClickUtil.getTraceConfig(pageName);
					if(config != null && config.isCollectFlag() == true){
						outputXpathForDebug(pageName);
						// The manual leave passes the custom page name to
						// pvDataAllCollectEasyTraceManul, along with the activity.
						String[] pv = EasyTraceClickUtil.getInstance().pvDataAllCollectEasyTraceManul(null, activity,pageName);
						TBS.Adv.easyTraceLeave(pageName, true,pv);
					}
				}
					
			}
		}catch (Throwable e)
		{
			Logger.d(1, TAG,"leavePage has error:", e);
		}
	}
}
