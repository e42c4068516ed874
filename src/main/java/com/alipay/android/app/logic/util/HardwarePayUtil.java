/*
 * Routes hardware-payment commands to HardwarePayHelper and wraps its replies as JSON strings.
 * dispatch accepts only interface 1 and passes it to handleFingerprintCommand. That method reads
 * an integer "type" from the JSON arguments and picks the helper call, returning results through
 * sendResult with the caller's callback. The single shared instance keeps initSuccess, which the
 * type-0 init sets. putDeviceInfo runs that init before it reads the flag, and onFingerPwdResult
 * forwards fingerprint UI data as a type-3 command.
 */
package com.alipay.android.app.logic.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.HardwarePayHelper;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.ui.quickpay.uielement.UIFingerPwd;
import com.alipay.android.app.ui.quickpay.window.IUIForm;
import com.alipay.android.app.util.LogUtils;

public class HardwarePayUtil {
	/**
	 * True only when the latest type-0 init returned 100, and false until any init has run.
	 */
	private boolean initSuccess = false;
	private static HardwarePayUtil instance;

	private HardwarePayUtil() {

	}

	/**
	 * Creates the shared instance on first call; every later call returns that same object.
	 */
	public static HardwarePayUtil getInstance() {
		if (instance == null) {
			instance = new HardwarePayUtil();
		}
		return instance;
	}

	/**
	 * Builds the reply to init: type 6, an empty message, the init code as result, and a "data"
	 * object filled with auth info in its status-interface form.
	 */
	private String buildStatusResult(int version) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.b("type", 6);
			jsonObject.b("message", "");
			jsonObject.b("result", version);

			JSONObject jsonData = new JSONObject();
			putAuthInfo(jsonData, false);
			jsonObject.a("data", jsonData);
		} catch (Exception e) {
			LogUtils.printException(e);
		}
		return jsonObject.toString();
	}

	private String buildResult(int type, String result) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.b("type", type);
			jsonObject.b("message", "");
			// A null or empty result is stored as "", so the result key is always set.
			if (TextUtils.isEmpty(result)) {
				jsonObject.b("result", "");
			} else {
				jsonObject.b("result", result);
			}
		} catch (Exception e) {
			LogUtils.printException(e);
		}

		return jsonObject.toString();
	}

	/**
	 * Builds the argument string for dispatch; type 0 triggers init and type 3 goes to
	 * processCommand.
	 */
	private String buildVersionResult(int type, String version, String data) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.b("type", type);
			jsonObject.b("version", version);
			jsonObject.b("data", data);
		} catch (Exception e) {
			LogUtils.printException(e);
		}
		return jsonObject.toString();
	}

	/**
	 * 放入认证信息
	 * 
	 * @param jsonObject
	 * @param isUserSet
	 *            true 为userset false 为status 接口
	 */
	private void putAuthInfo(JSONObject jsonObject, boolean isUserSet) {
		String[] arr = null;
		HardwarePayHelper hardwarePayHelper = HardwarePayHelper.getInstance();
		// With no helper or no auth info, the object is left unchanged.
		if (hardwarePayHelper != null) {
			arr = hardwarePayHelper.getAuthInfo();
		}
		if (arr != null) {
			int size = arr.length;
			try {
				// Arrays shorter than seven entries add nothing: index 0 is the auth type, 1 to 4
				// are vendor, phone model, protocol version and type, 5 is the download URL and 6
				// is the device id.
				if (size >= 7) {
					// The userset form names the key authType and adds the URL only when
					// ENABLE_MFAC_DOWNLOAD is on; the status form uses authInfoType and always
					// adds the URL.
					if (isUserSet) {
						jsonObject.b("authType", arr[0]);
						if (GlobalConstant.ENABLE_MFAC_DOWNLOAD) {
							jsonObject.b("mfacDownloadUrl", arr[5]);
						}
					} else {
						jsonObject.b("authInfoType", arr[0]);
						jsonObject.b("mfacDownloadUrl", arr[5]);
					}
					jsonObject.b("vendor", arr[1]);
					jsonObject.b("phoneModel", arr[2]);
					jsonObject.b("protocolVersion", arr[3]);

					jsonObject.b("protocolType", arr[4]);
					jsonObject.b("deviceId", arr[6]);
				}
			} catch (JSONException e) {
			}

		}
	}

	/**
	 * 硬件支付命令处理
	 * 
	 * @param context
	 * @param javascriptInterface
	 * @param data
	 * @param callback
	 */
	private void handleFingerprintCommand(Context context, int javascriptInterface, String data, Object callback) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Bad JSON or a missing type lands in the catch below, which only logs, so the
			// callback gets no reply.
			int type = jsonObject.d("type");

			HardwarePayHelper hardwarePayHelper = HardwarePayHelper.getInstance();
			if (hardwarePayHelper != null) {
				switch (type) {
				case 0:// 硬件支付模块初始化
					int result = hardwarePayHelper.init(context, javascriptInterface);
					LogUtils.logWithTag("msp", "指纹支付-初始化结果：result:" + result);
					// 100 is the only success code, but the raw code is still sent back in the
					// status reply.
					if (result == 100) {
						initSuccess = true;
					} else {
						initSuccess = false;
					}
					hardwarePayHelper.sendResult(callback, javascriptInterface, buildStatusResult(result));
					break;
				case 2:
				case 3:
				case 4:
					LogUtils.log("指纹支付：type:" + type + " data:" + jsonObject.c("data") + " version:" + jsonObject.d("version"));
					// For types 2 to 4 no sendResult is made here; the helper gets the callback
					// and context itself.
					hardwarePayHelper.processCommand(type, jsonObject.d("version"), jsonObject.c("data"), javascriptInterface, callback, context);
					break;
				case 16:
				case 17:
					hardwarePayHelper.sendResult(callback, javascriptInterface, buildResult(type, hardwarePayHelper.processData(jsonObject.d("version"),
							jsonObject.c("data"), type)));
					break;
				case 13:
					hardwarePayHelper.sendResult(callback, javascriptInterface, buildResult(type, String.valueOf(hardwarePayHelper.getState())));
					break;
				case 14:
					hardwarePayHelper.sendResult(callback, javascriptInterface, buildResult(type, String.valueOf(hardwarePayHelper.checkData(jsonObject
							.c("data")))));
					break;
				// Unknown types get no reply.
				default:
					break;
				}
			}
		} catch (Exception e) {
			LogUtils.printException(e);
		}
	}

	/**
	 * 放入指纹设备校验信息
	 * 
	 * @param context
	 * @param version
	 * @param postObject
	 */
	public void putDeviceInfo(Context context, int version, JSONObject postObject) {
		// Runs init with a null callback so that initSuccess is current before it is read below.
		dispatch(context, version, buildVersionResult(0, "", ""), null);// 进行初始化
		try {
			putAuthInfo(postObject, true);
			postObject.b("fingerprint", initSuccess);
			String pkgName = context.getPackageName();
			// supportapp is true only for two specific package names.
			if (TextUtils.equals(pkgName, "com.eg.android.AlipayGphone")
					|| TextUtils.equals(pkgName, "com.eg.android.AlipayGphoneRC")) {
				postObject.b("supportapp", true);
			} else {
				postObject.b("supportapp", false);
			}
		} catch (JSONException e) {

		}

	}

	/**
	 * 硬件相关的 命令 都通过这里做分发
	 * 
	 * @param context
	 * @param javascriptInterface
	 * @param args
	 * @param obj
	 */
	public void dispatch(Context context, int javascriptInterface, String args, Object obj) {
		// Every interface value other than 1 is ignored.
		switch (javascriptInterface) {
		case 1:
			// 指纹
			handleFingerprintCommand(context, javascriptInterface, args, obj);
			break;
		default:
			break;
		}

	}

	/**
	 * 指纹认证结果回调
	 * */

	public void onFingerPwdResult(Object uiPwd, Activity context, IUIForm iuiForm) {
		String data = null;
		// For any other object data stays null, yet a type-3 command is still dispatched.
		if (uiPwd instanceof UIFingerPwd) {
			UIFingerPwd fingerPwd = (UIFingerPwd) uiPwd;
			data = fingerPwd.getResultData();
			fingerPwd.setForm(iuiForm);
		}
		dispatch(context, 1, buildVersionResult(3, "", data), null);
	}

}
