package com.uc.webview.export.utility;

import com.pnf.dex2jar;

import java.util.Formatter;
import java.util.Locale;

final class FormatterThreadLocal extends ThreadLocal {
	/**
	 * Each call clears the calling thread's buffer before returning the formatter, so earlier output never
	 * leaks into the next format.
	 */
	@Override
	public final Object get() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		Formatter formatter = (Formatter) super.get();
		((StringBuilder) formatter.out()).setLength(0);
		return formatter;
	}

	@Override
	protected final Object initialValue() {
		return createFormatter();
	}

	private Formatter createFormatter() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		return new Formatter(new StringBuilder(), Locale.getDefault());
	}
}
