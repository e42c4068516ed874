/*
 * Copies the success flag, app-list data and version out of an AppListResult RPC result into a
 * read-only object.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;

import pnf.this_.object.does.not.Exist;

public class AppListResponseModel {
	private boolean isSuccess = false;
	private String appListData;
	private String appListVersion;

	public AppListResponseModel(AppListResult appListResult) {
		// A null result leaves isSuccess false and both strings null, so callers see a failed
		// response instead of an exception.
		if (appListResult != null) {
			isSuccess = appListResult.success;
			appListData = appListResult.appListData;
			appListVersion = appListResult.appListVer;
		}
	}

	public boolean isSuccess() {
		Exist.b(Exist.a() ? 1 : 0);
		return isSuccess;
	}

	public String getAppListData() {
		Exist.b(Exist.a() ? 1 : 0);
		return appListData;
	}

	public String getAppListVersion() {
		Exist.b(Exist.a() ? 1 : 0);
		return appListVersion;
	}
}
