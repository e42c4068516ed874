/*
 * Framework Fragment base class. On resume it sets its root view's content description to
 * "_EasyTraceFragment_" plus its simple class name and reports fragment enter. On pause it reports
 * fragment leave. Both reports go through EasyTraceIntegrator.
 */
package com.taobao.statistic.easytrace;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.util.Log;
import android.view.View;

import com.pnf.dex2jar;

@TargetApi(11)
public class EasyTraceFragment extends Fragment
{

	@Override
	public void onResume()
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		super.onResume();
		try
		{
			// getView returns null when the fragment has no view; the exception then lands in the
			// catch, so enterFragmentPage is skipped as well.
			View root = getView();
			/****
			 * set contentDescription to set the fragment class name to
			 * contentDescription for comparison,
			 */
			root.setContentDescription("_EasyTraceFragment_" + getClass().getSimpleName());
			EasyTraceIntegrator.enterFragmentPage(this);
		} catch (Throwable e)
		{
			Log.e("EasyTraceFragment", "onResume(): easytrace don't work!");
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
			Log.e("EasyTraceFragment", "onPause(): easytrace don't work!");
		}
	}
}
