/*
 * One-shot click hook: on the first click it puts the original listener back on the view, runs it,
 * and then reports the click to EasyTraceClickUtil.
 */
package com.taobao.statistic.easytrace;

import android.view.View;
import android.view.View.OnClickListener;

import com.pnf.dex2jar;

public class ClickListenerWrapper implements OnClickListener
{
	public OnClickListener originalClickListener = null;
	@Override
	public void onClick(View v)
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		// Because the original listener is restored first, later clicks no longer pass through
		// this wrapper.
		v.setOnClickListener(originalClickListener);
		if (originalClickListener != null)
		{
			originalClickListener.onClick(v);
		}
		EasyTraceClickUtil.getInstance().onViewClicked(v,true,null);
	}
	public void setOriginalClickListener(OnClickListener l)
	{
		originalClickListener = l;
	}
}
