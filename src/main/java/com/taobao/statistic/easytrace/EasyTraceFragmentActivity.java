/*
 * FragmentActivity base class that reports page enter on resume and page leave on pause through
 * EasyTraceIntegrator, catching and logging any Throwable.
 */
package com.taobao.statistic.easytrace;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.pnf.dex2jar;

public class EasyTraceFragmentActivity extends FragmentActivity
{
	/**
	 * This tag is the same "EasyTraceActivity" string, so this class and EasyTraceActivity log
	 * under one tag.
	 */
	private static final String TAG = "EasyTraceActivity";

	@Override
	protected void onResume()
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		super.onResume();
		try
		{
			EasyTraceIntegrator.enterPage(this);
		} catch (Throwable e)
		{
			Log.e(TAG, "onResume(): easytrace don't work!");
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
			Log.e(TAG, "onPause(): easytrace don't work!");
		}
	}
}
