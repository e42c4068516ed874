/*
 * Exposes FIDOSDK to a WebKit WebView's JavaScript: process is annotated as a JavaScript interface
 * and forwarded unchanged, and a null evaluator is ignored, keeping any earlier one.
 */
package com.garletra.android.framework.agent;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class FIDOSDKWebKit {
	
	private FIDOSDK fidosdk = null;
	
	public FIDOSDKWebKit(Context aContext, RequestParams aRequest) {
		fidosdk = new FIDOSDK(aContext, aRequest);
	}
	
	public void setJSEvaulator(IJSEvaluator evaluator) {
		if (evaluator != null)
			fidosdk.setJSEvaluator(evaluator);
	}
	
	@JavascriptInterface
	public void process(String whatfor, String what, String token) {
        fidosdk.process(whatfor, what, token);
	}

}
