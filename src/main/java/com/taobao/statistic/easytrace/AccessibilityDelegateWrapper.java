/*
 * Hooks view clicks through accessibility events. install reads a view's current delegate by
 * reflection and replaces it with a wrapper. The wrapper reports clicks to EasyTraceClickUtil and
 * then forwards every event to the original delegate.
 */
package com.taobao.statistic.easytrace;

import android.annotation.TargetApi;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.accessibility.AccessibilityEvent;

import com.pnf.dex2jar;

import java.lang.reflect.Field;

@TargetApi(14)
public class AccessibilityDelegateWrapper extends AccessibilityDelegate
{
	private static final Field accessibilityDelegateField;
	/**
	 * Looks up View's private mAccessibilityDelegate field once; if it is absent, the field stays
	 * null and install always returns false.
	 */
	static
	{
		Field field = null;
		try
		{
			field = View.class.getDeclaredField("mAccessibilityDelegate");
			field.setAccessible(true);
		}
		catch (NoSuchFieldException e)
		{
			// ignore
		}
		accessibilityDelegateField = field;
	}
	
	private final AccessibilityDelegate originalDelegate;
	
	public AccessibilityDelegateWrapper(AccessibilityDelegate delegate)
	{
		this.originalDelegate = delegate;
	}
	public static boolean install(View view)
	{
		boolean success = false;
		if (accessibilityDelegateField != null)
		{
			// Any exception while reading the field or setting the delegate is swallowed, and
			// install returns false.
			try
			{
				AccessibilityDelegate originalDelegate = (AccessibilityDelegate) accessibilityDelegateField.get(view);
				// A view that is already wrapped is left as is, so repeated install calls do not
				// stack wrappers.
				if (originalDelegate instanceof AccessibilityDelegateWrapper)
				{
					success = true;
				}
				else
				{
					view.setAccessibilityDelegate(new AccessibilityDelegateWrapper(originalDelegate));
					success = true;
				}
			}
			catch (Exception e)
			{
				// ignore
			}
			return success;
		}
		else
		{
			return success;
		}
	}
	@Override
	public void sendAccessibilityEvent(View host, int eventType)
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		// The click is reported before the event is forwarded.
		if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED)
		{
			EasyTraceClickUtil.getInstance().onViewClicked(host,true,null);
		}
		if (null != originalDelegate)
		{
			originalDelegate.sendAccessibilityEvent(host, eventType);
			
		}
		else
		{
			// Without an original delegate, the base AccessibilityDelegate handles the event.
			super.sendAccessibilityEvent(host, eventType);
		}
	}
}
