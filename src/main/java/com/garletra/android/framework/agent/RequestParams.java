/*
 * Holds the settings a caller gathers for one request: an origin cut down to its path prefix, TLS
 * data, a policy-check flag and a handler, set and read through plain accessors. It also builds a
 * JavaScript string from two raw resources of the app, loaded by name at run time.
 */
package com.garletra.android.framework.agent;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public class RequestParams {

	private String mOrigin = null;
	private String mTlsData = null;
	private boolean mCheckPolicyOnly = false;
	private Handler mConnectedHandler = null;
	
	public void setOrigin(String aOrigin)
	{
		// aOrigin must not be null, because truncateURL calls indexOf on it.
		mOrigin = truncateURL(aOrigin);
	}
	
	/**
	 * Drops any query from '?' on, then cuts after the last slash; e.g. "h/a/b?x=1" becomes
	 * "h/a/b" and then "h/a/".
	 */
	public String truncateURL(String aOrigin)
	{
		int symbol = aOrigin.indexOf('?');
		if(symbol != -1)
		{
			aOrigin = aOrigin.substring(0, symbol);
		}

		
		return removeLastSlash(aOrigin);

	}

	public String removeLastSlash(String aOrigin)
	{
		int symbol = aOrigin.lastIndexOf('/');
		if(symbol != -1)
		{
			// The +1 keeps the final '/', so only the text after it is removed; a string with no
			// slash comes back unchanged.
			aOrigin = aOrigin.substring(0, symbol+1);
		}
		return aOrigin;
	}
	
	public String getOrigin()
	{
		return mOrigin;
	}
	
	public void setTlsData(String aTlsData)
	{
		mTlsData = aTlsData;
	}
	
	public String getTlsData()
	{
		return mTlsData;
	}
	
	public void setCheckPolicyOnly(boolean aCheckPolicyOnly)
	{
		mCheckPolicyOnly = aCheckPolicyOnly;
	}

	public boolean getCheckPolicyOnly()
	{
		return mCheckPolicyOnly;
	}

	public void setConnectedHandler(Handler aConnectedHandler)
	{
		mConnectedHandler = aConnectedHandler;
	}
	
	public Handler getConnectedHandler()
	{
		return mConnectedHandler;
	}
	
	public static String getFidoJS(Context ctx){
		String script_fido = null;
		String tmp_script = null;
		
		// The two raw resources are joined with a newline between them. When the first is missing,
		// the result is the second alone; when both are missing, it is null.
		tmp_script = readRawFile(ctx, "mfacsdk");
		if (tmp_script != null){
			script_fido = tmp_script + "\n";
		}

		tmp_script = readRawFile(ctx, "injectedfido");
		if(tmp_script != null){
			script_fido = (script_fido == null) ? tmp_script : script_fido + tmp_script;
		}

		return script_fido;
	}

	private static String readRawFile(Context ctx, String fileName)
	{
		String file_content = null;
		InputStream is = null;
		try
		{
			// A name with no matching raw resource makes the open throw, and the catch then
			// returns null.
			int id = ctx.getResources().getIdentifier(fileName, "raw", ctx.getPackageName());
			is = ctx.getResources().openRawResource(id);

			byte buffer[] = new byte[is.available()];
			is.read(buffer);
			file_content = new String(buffer);
		}
		catch (Exception e)
		{
			file_content = null;
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					file_content = null;
				}
			}

		}

		return file_content;
	}
	
	
}
