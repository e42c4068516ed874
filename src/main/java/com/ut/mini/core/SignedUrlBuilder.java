/*
 * Builds the signed query string for log upload URLs. A static initializer looks up an optional
 * security class by reflection. When that class is found and the config enables security SDK
 * support, signing goes through it; otherwise computeLocalSign derives the signature from the
 * request fields and the app secret. buildFullUrl gathers config and device fields, signs them
 * with one timestamp and formats the query, and the public builders wrap it.
 */
package com.ut.mini.core;

import android.content.Context;
import android.content.ContextWrapper;

import com.ut.mini.UTMCLogFieldsScheme;
import com.ut.mini.UTMCStatConfig;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.util.Base64Encoder;
import com.ut.mini.util.Codec;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class SignedUrlBuilder {
	/**
	 * Reflection handles, set once by initSecurityCheck; a field left null marks that part of the
	 * SDK as unavailable and sends signing down a fallback path.
	 */
	private static Method checkSignatureMethod = null;
	private static Method checkSignatureWithContextMethod = null;
	private static Object securityCheckInstance = null;
	private static Class dataContextClass = null;

	static {
		initSecurityCheck();
	}

	/**
	 * Any exception from the first build causes one retry against a fixed default base URL; an
	 * exception from the retry reaches the caller.
	 */
	public static String buildUrl(String baseURL)
			throws UnsupportedEncodingException {
		String finalUrl = "";
		try {
			finalUrl = buildFullUrl(baseURL);
		} catch (Exception e) {
			finalUrl = buildFullUrl("https://log-upload.example/rest/sur");
		}
		return finalUrl;
	}

	private static String signWithSdk(String text, String utdid) {
		String ret = "";
		try {
			// The two-argument form, with a data context wrapping the text bytes, is used when
			// both its method and its class were found; otherwise the one-argument signature is
			// called.
			if ((checkSignatureWithContextMethod != null)
					&& (dataContextClass != null)) {
				Object dataContext = dataContextClass.getConstructor(
						new Class[] { Integer.class, Object.class })
						.newInstance(new Object[] { 0, text.getBytes() });

				Object tmp = checkSignatureWithContextMethod.invoke(
						securityCheckInstance, new Object[] { utdid,
								dataContext });
				if ((tmp != null) && (((tmp instanceof String))))
					ret = (String) tmp;
			} else {
				Object tmp = checkSignatureMethod.invoke(securityCheckInstance,
						new Object[] { utdid });
				if ((tmp != null) && (((tmp instanceof String))))
					ret = (String) tmp;
			}
		} catch (Throwable t) {
			// Any reflective failure, including one thrown inside the SDK, is printed and yields
			// an empty signature instead of propagating.
			t.printStackTrace();
		}
		return ret;
	}

	private static String signRequest(String appkey, String channel,
			String appVersion, String os, String sdkVersion, String utdid,
			String timestamp, String v, String secret)
			throws UnsupportedEncodingException {
		String sign = "";
		// Both the method and the instance are checked because the constructor can fail after the
		// method lookup succeeded; the SDK receives only the appkey and the timestamp.
		if ((UTMCStatConfig.getInstance().isSecuritySDKSupportOn())
				&& (checkSignatureMethod != null)
				&& (securityCheckInstance != null)) {
			sign = signWithSdk(appkey, timestamp);
		} else {
			sign = computeLocalSign(appkey, channel, appVersion, os, sdkVersion,
					utdid, timestamp, v, secret);
		}
		return sign;
	}

	private static void initSecurityCheck() {
		Class clazz = null;
		try {
			clazz = Class.forName("com.taobao.securityjni.SecurityCheck");
			checkSignatureMethod = clazz.getMethod("getCheckSignature",
					new Class[] { String.class });

			securityCheckInstance = clazz.getConstructor(
					new Class[] { ContextWrapper.class }).newInstance(
					new Object[] { (ContextWrapper) UTMCStatConfig
							.getInstance().getContext() });
		} catch (Throwable e) {
			UTMCLogger
					.v(1, "initSecurityCheck", e.getMessage());
		}

		// The context-aware overload is looked up only once the base class has loaded; if that
		// lookup fails, the one-argument path stays available.
		if (clazz != null)
			try {
				dataContextClass = Class
						.forName("com.taobao.securityjni.tools.DataContext");
				checkSignatureWithContextMethod = clazz.getMethod(
						"getCheckSignature",
						new Class[] { String.class, dataContextClass });
			} catch (Throwable e) {
				UTMCLogger
						.v(1, "initSecurityCheck", e.getMessage());
			}
	}

	private static String encodedUsernick() {
		String nick = UTMCStatConfig.getInstance().getUsernick();
		String encodedNick = "";
		// A null nick, or an empty Codec result, yields an empty string.
		if (nick != null)
			try {
				byte[] utf8nick = nick.getBytes("UTF-8");
				byte[] crypedUtf8UnickBuffer = Codec.transform(utf8nick);
				if ((crypedUtf8UnickBuffer != null)
						&& (crypedUtf8UnickBuffer.length > 0))
					encodedNick = Base64Encoder.encode(crypedUtf8UnickBuffer, 2);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return encodedNick;
	}

	public static String buildUrlWithUsernick(String baseURL)
			throws UnsupportedEncodingException {
		String finalUrl = buildFullUrl(baseURL);
		String stmLogsField = String.format("%s&dd=%s&nsgs=1",
				new Object[] { finalUrl,
						URLEncoder.encode(encodedUsernick(), "UTF-8") });
		return stmLogsField;
	}

	private static String computeLocalSign(String appkey, String channel,
			String appVersion, String os, String sdkVersion, String utdid,
			String timestamp, String v, String secret)
			throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		// Fields are joined without separators, so their order is part of the signature; a null
		// field appends the text null.
		sb.append(appkey).append(channel).append(appVersion).append(os)
				.append(sdkVersion).append(utdid).append(timestamp).append(v);
		String unsignedUtf8Buffer = sb.toString();
		byte[] utf8Buffer = unsignedUtf8Buffer.getBytes("UTF-8");

		byte[] crypedUtf8Buffer = Codec.transform(utf8Buffer);

		String utf8Str = Codec.encode(crypedUtf8Buffer);
		// In the second round the encoded first result is joined with the secret and transformed
		// again; this getBytes uses the platform default charset, not UTF-8.
		String test = utf8Str + secret;
		crypedUtf8Buffer = Codec.transform(test.getBytes());
		String sign = Codec.encode(crypedUtf8Buffer);

		return sign;
	}

	public static String buildBaseUrl(String baseURL)
			throws UnsupportedEncodingException {
		String finalUrl = buildFullUrl(baseURL);
		String stmLogsField = String.format("%s", new Object[] { finalUrl });
		return stmLogsField;
	}

	private static String buildFullUrl(String url)
			throws UnsupportedEncodingException {
		Context ctx = UTMCStatConfig.getInstance().getContext();
		String appkey = UTMCStatConfig.getInstance().getAppkey();
		String channel = UTMCStatConfig.getInstance().getChannel();
		if (channel == null) {
			channel = "";
		}

		String appVersion = (String) DeviceInfo.getDeviceInfo(ctx).get(
				UTMCLogFieldsScheme.APPVERSION.toString());
		String version = "2.0";
		String apiSecret = UTMCStatConfig.getInstance().getAppSecret();
		String os = (String) DeviceInfo.getDeviceInfo(ctx).get(
				UTMCLogFieldsScheme.OS.toString());
		String sdkVersion = "1.0.0";
		String utdid = (String) DeviceInfo.getDeviceInfo(ctx).get(
				UTMCLogFieldsScheme.UTDID.toString());
		// One timestamp feeds both the signature and the t parameter, and the literal version
		// strings passed to signRequest equal the v and sv values, so the query carries exactly
		// the signed values.
		long tv = System.currentTimeMillis();
		String sig = signRequest(appkey, channel, appVersion, os, "1.0.0",
				utdid, String.valueOf(tv), "2.0", apiSecret);
		String dd = "";
		// sv, p and t are inserted without URL encoding, and u is always empty.
		String stmLogsField = String
				.format("%s?ak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s",
						url, urlEncode(appkey), urlEncode(appVersion),
						urlEncode(channel), urlEncode(version), urlEncode(sig),
						urlEncode(utdid), sdkVersion, os,
						String.valueOf(tv), dd);
		return stmLogsField;
	}

	private static String urlEncode(String text) {
		String ret = null;
		try {
			ret = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// The fallback one-argument encoder uses the platform default charset; a null text
			// makes either call throw NullPointerException.
			ret = URLEncoder.encode(text);
		}
		return ret;
	}
}
