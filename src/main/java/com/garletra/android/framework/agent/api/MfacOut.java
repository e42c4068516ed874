package com.garletra.android.framework.agent.api;

import java.util.List;

/**
 * output of an MFAC operation: the version of the Fido client and its authenticators
 */
public class MfacOut
{
	public String version;
	public List<String> authenticators;
}
