package com.garletra.android.framework.types;

/**
 * the Gson set-up shared by all Fido commands; HTML characters stay unescaped, as the service and the
 * pages read the JSON as it is
 */
public class JsonObjectAdapter
{
	public static com.google.gson.GsonBuilder GsonBuilder()
	{
		return new com.google.gson.GsonBuilder().disableHtmlEscaping();
	}
}
