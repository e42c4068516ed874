/*
 * Thread-safe, bounded list of action strings. Once full, it drops the oldest entry on each add,
 * and it joins the most recent entries into one delimited string.
 */
package com.taobao.statistic.data;

import com.pnf.dex2jar;

import java.util.ArrayList;

import org.garnevio.android.utils.StringUtil;

public class ActionBuffer
{
	private ArrayList<String> actions = new ArrayList<String>();
	/**
	 * A value of -1 means no text limit; joinActions checks it only when the limit asked for is
	 * below the list size.
	 */
	private int maxTextSize = -1;
	private int maxSize = 50; 
	public String joinActions(int limit, String footerDelimeter)
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		synchronized (this)
		{
			boolean isFirst = true;
			String str = "";
			if (StringUtil.isEmpty(footerDelimeter))
			{
				footerDelimeter = ",";
			}
			if (limit <= 0)
			{
				return "";
			}
			// Only this windowed branch applies maxTextSize and skips empty parts; a limit
			// covering the whole list joins every entry without a size check. Example: with 5
			// actions and limit 3, joining starts at index 2.
			if (limit < actions.size())
			{
				int beginIndex = actions.size() - limit;
				for (int i = beginIndex; i < actions.size(); i++)
				{
					String part = actions.get(i);
					// The check adds the part's length to the current string's length, not
					// counting the delimiter about to be appended, and stops at the first part
					// that does not fit.
					if (maxTextSize >= 0 && part.length() + str.length() > maxTextSize)
					{
						break;
					}
					if (StringUtil.isEmpty(part))
					{
						continue;
					}
					if (!isFirst)
					{
						str += footerDelimeter;
					}
					str += part;
					isFirst = false;
				}
			}
			else
			{
				for (String part : actions)
				{
					if (!isFirst)
					{
						str += footerDelimeter;
					}
					str += part;
					isFirst = false;
				}
			}
			return str;
		}
	}
	public void addAction(String part)
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		synchronized (this)
		{
			if (StringUtil.isEmpty(part))
			{
				return;
			}
			// Once size reaches maxSize, the oldest entry is removed before the new one is
			// appended.
			if (actions.size() >= maxSize)
			{
				actions.remove(0);
			}
			actions.add(part);
		}
	}
	public synchronized void clear()
	{
		if (actions != null)
		{
			actions.clear();
		}
	}
	public void setMaxTextSize(int maxTextSize)
	{
		this.maxTextSize = maxTextSize;
	}
	/**
	 * Values of zero or less are ignored, keeping the previous capacity, 50 by default.
	 */
	public void setMaxSize(int listSize)
	{
		if(listSize > 0)
		{
			maxSize = listSize;
		}
	}
}
