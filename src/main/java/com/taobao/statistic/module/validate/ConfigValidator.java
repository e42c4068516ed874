/*
 * Checks the host app's setup and logs advice about it: the permissions and background upload
 * service declared in the manifest, the form of page and control names, and the kind of Context
 * the runtime holds. checkManifest is the only path that changes state, turning the SDK off
 * through the SDK config when a required permission is missing. The name and context checks only
 * log.
 */
package com.taobao.statistic.module.validate;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.taobao.statistic.CT;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.SdkRuntime;

import org.garnevio.android.utils.StringUtils;

/**
 * 配置校验：检查Manifest中的权限与Service配置，以及页面名称、控件名称和Context类型
 */
public class ConfigValidator{

	private SdkRuntime runTime = null;

	public ConfigValidator(SdkRuntime runTime) {
		this.runTime = runTime;
	}

	/**
	 * 校验配置文件是否合法，并根据合法情况设置是否启用SDK功能模块
	 */
	public void checkManifest() {
		// Returns without logging when there is no runtime or context; a failed package lookup
		// also skips both checks.
		if (runTime != null && runTime.getContext() != null) {
			Context context = runTime.getContext();
			if (context == null) {
				// 当Context为null的时候，判断Service不合理，不作处理
				return;
			}
			PackageManager pManager = runTime.getContext().getPackageManager();
			PackageInfo pInfo = null;
			if (pManager != null) {
				try {
					// Asks for the permission and service lists in one lookup, and both checks
					// read this PackageInfo.
					pInfo = pManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (pInfo != null) {
					this.checkPermissions(pInfo);
					this.checkServices(pInfo);
				}
			}
		}
	}

	/**
	 * 检测权限配置信息
	 * 
	 * @param pInfo
	 */
	private void checkPermissions(PackageInfo pInfo) {
		if (pInfo != null) {
			// An app that requests no permissions gives null here, so nothing is logged or
			// disabled.
			String[] permissions = pInfo.requestedPermissions;
			if (permissions != null) {
				boolean hasInternet = false, hasNet = false, hasPhone = false, hasTasks = false, hasftp = false;
				for (String str : permissions) {
					if (str.equals("android.permission.INTERNET")) {
						hasInternet = true;
					}
					if (str.equals("android.permission.ACCESS_NETWORK_STATE")) {
						hasNet = true;
					}
					if (str.equals("android.permission.READ_PHONE_STATE")) {
						hasPhone = true;
					}
					if (str.equals("android.permission.GET_TASKS")) {
						hasTasks = true;
					}
					if (str.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
						hasftp = true;
					}
				}
				if (!hasInternet) {
					Logger.e(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.INTERNET\"></uses-permission>");
				}
				if (!hasNet) {
					Logger.e(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\"></uses-permission>");
				}

				if (!hasPhone) {
					Logger.e(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.READ_PHONE_STATE\"></uses-permission>");
				}

				if (!hasTasks) {
					Logger.e(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.GET_TASKS\"></uses-permission>");
				}

				if (!hasftp) {
					Logger.e(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\"></uses-permission>");
				}

				// 以下权限如果有一个未获取正确数据禁用SDK
				if (!hasInternet || !hasNet || !hasTasks || !hasftp) {
					// A missing INTERNET, ACCESS_NETWORK_STATE, GET_TASKS or
					// WRITE_EXTERNAL_STORAGE permission disables the SDK, while a missing
					// READ_PHONE_STATE is only logged.
					runTime.getSdkConfig().setEnableSdk(false);
				}

			}
		}
	}

	/**
	 * 检验Service配置，配置有误时给出提示
	 * 
	 * @param pInfo
	 */
	private void checkServices(PackageInfo pInfo) {
		// When no services are declared this is null and no service advice is logged.
		if (pInfo != null) {
			ServiceInfo[] services = pInfo.services;
			if (services != null) {
				boolean lostData = false;
				boolean isSeperateProcess = false;
				String serviceClass = "";
				for (ServiceInfo sInfo : services) {
					// Either the old or the current class name counts as declared; if both appear,
					// the later entry decides the old-name test and the process test can come from
					// either.
					if (sInfo.name.equals("com.taobao.statistic.Yolanda") || sInfo.name.equals("com.taobao.statistic.module.data.Yolanda")) {
						lostData = true;
						serviceClass = sInfo.name;
						// Trimmed and lower-cased before the suffix test, so a service declared
						// with process ":utremote" passes.
						if (sInfo.processName != null && sInfo.processName.trim().toLowerCase().endsWith("utremote")) {
							isSeperateProcess = true;
						}
						if (StringUtils.isEmpty(serviceClass)) {
							serviceClass = "";
						}
					}
				}
				// Service未配置、使用旧的类名或未运行在独立进程时给出提示
				if (!lostData || serviceClass.equals("com.taobao.statistic.Yolanda") || !isSeperateProcess) {
					Logger.e(1, "ServiceLabelValidate", "In AndroidManifest.xml update background data service configuration <serviceandroid:name=\"com.taobao.statistic.module.data.Yolanda\" android:process=\":utremote\" ></service>.Upload the data used to exit through the back-office services");
				}
			}

		}
	}

	/**
	 * 检测页面名称是否合法
	 * 
	 * @param prototypeName
	 */
	public void checkPageName(String prototypeName) {
		// Tests a trimmed, lower-cased copy but logs the name as given: " HomePage " becomes
		// "homepage", ends with "page", and the message shows " HomePage ".
		if (!StringUtils.isEmpty(prototypeName)) {
			String temp = prototypeName;
			prototypeName = prototypeName.trim().toLowerCase();
			// 防止页面名称以view，activity，page，layout，null结尾
			if (prototypeName.endsWith("view") || prototypeName.endsWith("activity") || prototypeName.endsWith("page") || prototypeName.endsWith("layout")|| prototypeName.endsWith("null")) {
				Logger.e(1, "Advice", String.format("(%s)The page name should not end with view,activity,page,null or layout",temp));
			}
		}
	}

	/**
	 * 检测控件名称是否合法
	 * 
	 * @param controlName
	 */
	public void checkControlName(String controlName) {
		if (!StringUtils.isEmpty(controlName)) {
			String temp = controlName;
			// At most one advice is logged, in this order: a trailing '-', then a trailing "null",
			// then any CT constant's lower-cased text as a substring. For example, "list-null-"
			// logs only the '-' message.
			controlName = controlName.trim().toLowerCase();
			// 控件名称不应以'-'或null结尾，也不应包含CT中定义的值
			if (controlName.endsWith("-")) {
				Logger.e(1, "Advice", String.format("(%s)The control name should not end with '-'.",temp));
			} else if(controlName.endsWith("null")){
				Logger.e(1, "Advice", String.format("(%s)The control name should not end with \"null\".",temp));
			}else{
				for (CT ct : CT.values()) {
					if (controlName.contains(ct.toString().toLowerCase())) {
						Logger.e(1, "Advice", String.format("(%s)The control name should not include the value of the definition in CT class",temp));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 检测传入的Context类型是否合法
	 * 
	 */
	public void checkContextType(){
		// Any Context that is not an Application, such as an Activity, gets the advice; a null
		// context is skipped.
		if(runTime.getContext() != null && !(runTime.getContext() instanceof Application)){
			
			Logger.e(1, "Advice", "Had better use Application level of Context as a parameter for setEnvironment method(Otherwise part of the check is not valid[Exp:ServiceLabel dynamic check]).");
		}
	}
}
