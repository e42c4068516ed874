/*
 * Mutable cookie record whose toString renders a Set-Cookie style line with an English GMT expiry
 * date.
 */
package dorsarix.palm.android.model;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * cookie 结构体
 */
public class Cookie {

	/** 名称 */
	public String name;

	/** 值 */	
	public String value;
	

	/** 域 */
	public String domain;
	
	/***Expires*/
	public long expires;
	/**
	 * path
	 */
	public String path;
	/**
	 * Not included in the toString output.
	 */
	public boolean secure;
	
	@Override
	public String toString() {
		String DATE_PATTERN = "EEE, dd-MMM-yyyy HH:mm:ss 'GMT'";
		SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		// expires is formatted as epoch milliseconds, so a value of 0 prints the epoch itself.
		String temp = DATE_FORMAT.format(expires);
		String h = name + "=" + value + "; Domain="
				+ domain + "; Expires="
				+ temp + "; Path="+path;
		return h;
	}
}
