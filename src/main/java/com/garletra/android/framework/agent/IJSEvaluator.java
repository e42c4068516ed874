package com.garletra.android.framework.agent;

/**
 * evaluates a javascript: URL in the page that called the FIDO bridge
 */
public interface IJSEvaluator
{
	void evaluate(String aJavaScript);
}
