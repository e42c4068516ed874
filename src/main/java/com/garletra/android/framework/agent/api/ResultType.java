package com.garletra.android.framework.agent.api;

/**
 * status of a Fido operation; the Fido service reports it by ordinal, so the order is fixed
 */
public enum ResultType
{
	SUCCESS,
	FAILURE,
	CANCELED,
	NO_MATCH,
	UPDATE,
	NOT_INSTALLED,
	NOT_COMPATIBLE
}
