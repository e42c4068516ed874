/*
 * Activity base class that reports page enter on resume and page leave on pause through
 * EasyTraceIntegrator, each after the super call.
 */
package com.taobao.statistic.easytrace;

import android.app.Activity;
import android.util.Log;

import com.pnf.dex2jar;

public class EasyTraceActivity extends Activity
{
	@Override
	protected void onResume()
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		super.onResume();
		// Any Throwable is caught and logged, so tracing failures never break the lifecycle
		// callback.
		try
		{
			EasyTraceIntegrator.enterPage(this);
		} catch (Throwable e)
		{
			Log.e("EasyTraceActivity", "onResume(): easytrace don't work!");
		}
	}

	@Override
	protected void onPause()
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		super.onPause();
		try
		{
			EasyTraceIntegrator.leavePage(this);
		} catch (Throwable e)
		{
			Log.e("EasyTraceActivity", "onPause(): easytrace don't work!");
		}
	}
}
