/*
 * Mutable pair of an app-list version and its data string. Both are set at construction and can be
 * replaced separately through the setters, with no null checks and nothing keeping the two in
 * step.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import pnf.this_.object.does.not.Exist;

public class AppListModel {
	private String appListVersion;
	private String appListData;
	public AppListModel(String appListVersion, String appListData) {
		this.appListVersion = appListVersion;
		this.appListData = appListData;
	}
	public String getAppListData() {
		Exist.b(Exist.a() ? 1 : 0);
		return appListData;
	}
	public void setAppListData(String appListData) {
		Exist.b(Exist.a() ? 1 : 0);
		this.appListData = appListData;
	}
	public String getAppListVersion() {
		Exist.b(Exist.a() ? 1 : 0);
		return appListVersion;
	}
	public void setAppListVersion(String appListVersion) {
		Exist.b(Exist.a() ? 1 : 0);
		this.appListVersion = appListVersion;
	}
}
