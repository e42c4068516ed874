/*
 * A link span that opens its URL inside the app's HtmlActivity instead of using URLSpan's default
 * handling.
 */
package com.ali.user.mobile.register;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.ali.user.mobile.webview.HtmlActivity;

import pnf.this_.object.does.not.Exist;

public class TaoUrlSpan extends URLSpan {

	public TaoUrlSpan(String url) {
		super(url);
	}

	public void onClick(View widget) {
		Exist.b(Exist.a() ? 1 : 0);
		Context context;
		// With no widget or context there is nothing to start the page from, so the click is
		// silently ignored.
		if (widget != null && widget.getContext() != null) {
			context = widget.getContext();
		} else {
			return;
		}

		Intent intentHtmlActivity = new Intent();
		intentHtmlActivity.setClass(context, HtmlActivity.class);
		intentHtmlActivity.putExtra(HtmlActivity.URL, getURL());
		context.startActivity(intentHtmlActivity);
	}
}
