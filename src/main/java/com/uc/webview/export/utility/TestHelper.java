/*
 * Public entry point that forwards a performance test string unchanged to
 * CoreSettings.handlePerformanceTests; the private constructor prevents instances.
 */
package com.uc.webview.export.utility;

import com.uc.webview.export.annotations.Interface;
import com.uc.webview.export.internal.CoreSettings;

@Interface
public class TestHelper {
	private TestHelper() {}

	public static void handlePerformanceTests(String str) {
		CoreSettings.handlePerformanceTests(str);
	}
}
