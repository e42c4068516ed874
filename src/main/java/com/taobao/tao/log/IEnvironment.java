/*
 * Supplies device and app identifiers, each looked up from a passed Android Context.
 */
package com.taobao.tao.log;

import android.content.Context;

public interface IEnvironment {
	public String getUtdid(Context mContext);
	public String getTTID(Context mContext);
	public String getAppkey(Context mContext);
	public String getAppVersion(Context mContext);
}
