/*
 * Support-library counterpart of EasyTraceFragment. On resume it sets the root view's content
 * description to "_EasyTraceFragment_" plus its simple class name and reports fragment enter. On
 * pause it reports fragment leave.
 */
package com.taobao.statistic.easytrace;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.pnf.dex2jar;

public class EasyTraceFragmentV4 extends Fragment
{
	private static final String TAG = "EasyTraceFragmentV4";
	@Override
	public void onResume()
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		super.onResume();
		try
		{
			// A null root view throws inside the try, so neither the description nor the enter
			// report happens; the error is only logged.
			View root = getView();
			/****
			 * set contentDescription to set the fragment class name to
			 * contentDescription for comparison,
			 */
			root.setContentDescription("_EasyTraceFragment_" + getClass().getSimpleName());
			EasyTraceIntegrator.enterFragmentPage(this);
		} catch (Throwable e)
		{
			Log.e(TAG, "onResume(): easytrace don't work!");
		}
	}

	@Override
	public void onPause()
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		super.onPause();
		try
		{
			EasyTraceIntegrator.leaveFragmentPage(this);
		} catch (Throwable e)
		{
			Log.e(TAG, "onPause(): easytrace don't work!");
		}
	}
}
