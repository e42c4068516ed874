package com.taobao.statistic.easytrace;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.ExecProxy;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.module.config.ConfigBusiness;
import com.taobao.statistic.module.config.TraceConfig;
import com.taobao.statistic.module.config.TraceConfigCache;
import com.taobao.statistic.util.StringUtil2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What EasyTrace collects, from the trace configuration "UTEasyTrace": its content lists the pages,
 * {"x":name, "t":"activity"|"fragment", "c":"y"|"n", "kvs":{..}, "ctrls":[{"x":view id name, "e":event
 * name}]}, or is "disable", which turns EasyTrace off. A page or control not listed is not collected.
 */
public class EasyTraceClickUtil implements ConfigBusiness
{
	private static final String TAG = "EasyTraceClickUtil";
	private static final EasyTraceClickUtil instance = new EasyTraceClickUtil();
	/** The windows' roots whose layouts hook the controls that come later. */
	private final Map<View, String> hookedRoots = new WeakHashMap<View, String>();

	public static EasyTraceClickUtil getInstance()
	{
		return instance;
	}

	public static boolean isCollect(String activityName)
	{
		TraceConfig config = getInstance().getTraceConfig(activityName);
		return config != null && config.isCollectFlag() && !"fragment".equals(config.getType());
	}

	public static boolean isCollectFragment(String fragmentName)
	{
		TraceConfig config = getInstance().getTraceConfig(fragmentName);
		return config != null && config.isCollectFlag() && "fragment".equals(config.getType());
	}

	/**
	 * Null before TBS is set up.
	 */
	public TraceConfig getTraceConfig(String pageName)
	{
		SdkRuntime runtime = TBS.EasyTrace.getUserTrackRuntime();
		return runtime == null ? null : runtime.getConfig().getEasyTraceConfig().getTraceConfig(pageName);
	}

	/**
	 * The page's configured kvs as "k=v"; the page is the fragment, or the activity when no fragment
	 * is given. Null when it has none.
	 */
	public String[] pvDataAllCollect(String fragmentName, Activity activity)
	{
		return pvDataAllCollectEasyTraceManul(fragmentName, activity, fragmentName != null ? fragmentName : activity.getClass().getSimpleName());
	}

	public String[] pvDataAllCollectEasyTraceManul(String fragmentName, Activity activity, String pageName)
	{
		TraceConfig config = getTraceConfig(pageName);
		if (config == null)
		{
			return null;
		}
		Map<String, String> kvs = new HashMap<String, String>();
		for (Map.Entry<String, Object> kv : config.getKvs().entrySet())
		{
			kvs.put(kv.getKey(), StringUtil2.convertObjectToString(kv.getValue()));
		}
		return StringUtil2.toStringArray(kvs);
	}

	/**
	 * Commits a control click when the clicked view's id is a configured control of its page: the
	 * fragment whose root carries the EasyTrace tag, else the activity.
	 */
	public void onViewClicked(View view, boolean isAuto, Object extra)
	{
		try
		{
			String page = null;
			for (ViewParent v = view.getParent(); page == null && v instanceof View; v = v.getParent())
			{
				CharSequence tag = ((View) v).getContentDescription();
				if (tag != null && tag.toString().startsWith("_EasyTraceFragment_"))
				{
					page = tag.toString().substring("_EasyTraceFragment_".length());
				}
			}
			Context context = view.getContext();
			while (page == null && context instanceof ContextWrapper && !(context instanceof Activity))
			{
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (page == null && context instanceof Activity)
			{
				page = context.getClass().getSimpleName();
			}
			TraceConfig control = controlConfig(page, view);
			if (control != null && control.isCollectFlag())
			{
				TBS.EasyTrace.getUserTrackRuntime().getExecProxy().commit(page, ExecProxy.CTRL_CLICK, control.getEname(), isAuto ? "auto" : null, null);
			}
		}
		catch (Exception e)
		{
			Logger.d(1, TAG, "onViewClicked: not traced", e);
		}
	}

	/** The config of the page's control that the view's id names. */
	private TraceConfig controlConfig(String page, View view)
	{
		return getTraceConfig(page + "#" + view.getResources().getResourceEntryName(view.getId()));
	}

	/**
	 * Hooks the clicks of the views under root whose id is a configured control of the page, so that
	 * a tap reaches onViewClicked; again after each layout of the window, for the views that the page
	 * adds later (a tab's).
	 */
	public void installClickHooks(final String page, final View root)
	{
		if (hookedRoots.put(root, page) == null)
		{
			root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					hookControls(page, root);
				}
			});
		}
		hookControls(page, root);
	}

	private void hookControls(String page, View root)
	{
		try
		{
			if (root.getId() != View.NO_ID && controlConfig(page, root) != null)
			{
				AccessibilityHook.install(root);
			}
		}
		catch (Resources.NotFoundException e)
		{
			// an id given in code names no resource
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
		{
			hookControls(page, ((ViewGroup) root).getChildAt(i));
		}
	}

	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{
	}

	@Override
	public List<String> getConfigurationNames()
	{
		return Arrays.asList("UTEasyTrace");
	}

	/**
	 * Replaces the trace configuration as a whole; a bad entry leaves the old one.
	 */
	@Override
	public void applyConfiguration(String name, String value)
	{
		try
		{
			JSONObject entry = new JSONObject(value);
			TraceConfigCache cache = new TraceConfigCache();
			cache.setDisableTraceConfig("disable".equals(entry.optString("content")));
			JSONArray pages = entry.optJSONArray("content");
			for (int i = 0; pages != null && i < pages.length(); i++)
			{
				JSONObject p = pages.getJSONObject(i);
				TraceConfig page = parse(p.optString("t", "activity"), p);
				JSONObject kvs = p.optJSONObject("kvs");
				for (Iterator<String> keys = kvs == null ? null : kvs.keys(); keys != null && keys.hasNext();)
				{
					String key = keys.next();
					page.putKv(key, kvs.get(key));
				}
				cache.putTraceConfig(page.getXpath(), page);
				JSONArray controls = p.optJSONArray("ctrls");
				for (int j = 0; controls != null && j < controls.length(); j++)
				{
					TraceConfig control = parse("ctrl", controls.getJSONObject(j));
					control.setParent(page);
					page.addChild(control);
					cache.putTraceConfig(page.getXpath() + "#" + control.getXpath(), control);
				}
			}
			TBS.EasyTrace.getUserTrackRuntime().getConfig().setEasyTraceConfig(cache);
			Logger.i(2, TAG, "trace config: " + cache);
		}
		catch (Exception e)
		{
			Logger.w(1, TAG, "bad trace config " + name, e);
		}
	}

	private static TraceConfig parse(String type, JSONObject json)
	{
		TraceConfig config = new TraceConfig(type);
		config.setXpath(json.optString("x", null));
		config.setEname(json.optString("e", config.getXpath()));
		config.setCollect(!"n".equals(json.optString("c")));
		return config;
	}

	@Override
	public void onServerResponse(String response)
	{
		Logger.i(2, TAG, "trace config reply: " + response);
	}
}
