/*
 * Exposes FIDOSDK to Chromium content-view JavaScript: process is annotated as a JavaScript
 * interface and forwarded unchanged, and a null evaluator is ignored, keeping any earlier one.
 */
package com.garletra.android.framework.agent;

import android.content.Context;

import org.chromium.content.browser.JavascriptInterface;

public class FIDOSDKChromium {
	
	private FIDOSDK fidosdk = null;
	
	public FIDOSDKChromium(Context aContext, RequestParams aRequest) {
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
