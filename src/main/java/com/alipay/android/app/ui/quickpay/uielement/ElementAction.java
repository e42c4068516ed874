/*
 * Holds one UI action's settings read from a JSON object: a name, target host, parameters,
 * encoding, request parameter, flags for validation, https and form submission, and an api
 * namespace, name and version plus an extra string. parse reads each key with its default, then
 * create builds the instance, returning null when the name is empty; parseField and createNamed
 * both end in parse. The getters return stored values, except getHost, which fills an empty host
 * from the global config on first use and keeps it.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.text.TextUtils;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.event.ActionType;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;

import pnf.this_.object.does.not.Exist;

public class ElementAction {
	private String name;

	private boolean hostValid = false;

	private String host;

	private String params;

	private String encType;

	private String requestParam;

	private boolean validate;

	private boolean https = true;

	private boolean formSubmit = true;

	private String namespace;

	private String apiName;

	private String apiVersion;

	private JSONObject object;

	private String extra;

	public ElementAction(String name) {
		this.name = name;
	}

	/**
	 * Each key is read only when object is non-null and a(key) is true; otherwise it keeps its
	 * default: null for name, host, params, enctype and request_param, true for validate, https
	 * and formSubmit, and an empty string for namespace, apiVersion, apiName and extra. A
	 * throwable part way through is logged, and the values read so far still go to create.
	 */
	public static ElementAction parse(JSONObject object) {
		String name = null, host = null, params = null, encType = null, requestParam = null;

		boolean validate = true;
		// 默认https=1
		boolean https = true, isFormSubmit = true, isHostValid = false;
		String namespace = "", apiVersion = "", apiName = "";
		String extra = "";
		try {

			name = object != null && object.a("name") ? object.c("name")
					: null;

			host = object != null && object.a("host") ? object.c("host") : null;
			// hostValid is taken from the untrimmed host, so a host of only spaces counts as valid
			// here, yet create stores it trimmed to an empty string and getHost then swaps in the
			// config host.
			isHostValid = (!TextUtils.isEmpty(host));

			params = object != null && object.a("params") ? object
					.c("params") : null;

			encType = object != null && object.a("enctype") ? object
					.c("enctype") : null;

			requestParam = object != null && object.a("request_param") ? object
					.c("request_param") : null;

			// 参数：需要格式校验
			validate = object != null && object.a("validate") ? object.a(
					"validate", true) : true;
			// https
			https = object != null && object.a("https") ? object.b("https")
					: true;

			// 是否form提交
			isFormSubmit = object != null && object.a("formSubmit") ? object
					.b("formSubmit") : true;

			namespace = object != null && object.a("namespace") ? object
					.c("namespace") : "";

			apiVersion = object != null && object.a("apiVersion") ? object
					.c("apiVersion") : "";

			apiName = object != null && object.a("apiName") ? object
					.c("apiName") : "";

			// The extra value is read from the key "neec".
			extra = object != null && object.a("neec") ? object.c("neec") : "";
		} catch (Throwable e) {
			LogUtils.printException(e);
		}
		return create(name, host, params, encType, requestParam, validate,
				https, isFormSubmit, namespace, apiVersion, apiName, object,
				isHostValid, extra);
	}

	public static ElementAction parseField(JSONObject jsonObject, String field) {
		Exist.record(Exist.check() ? 1 : 0);
		// The field's value goes to parse as it is; when it is null, parse reads no name and
		// create returns null.
		JSONObject action = jsonObject.i(field);
		return parse(action);
	}

	public static ElementAction createNamed(String name, ActionType type) {
		Exist.record(Exist.check() ? 1 : 0);
		JSONObject data = type.getData();
		JSONObject action = JsonUtils.merge(new JSONObject(), data);
		// The given name replaces any name in the type's data; without one, parse sees the
		// data's name, and with none create returns null.
		if (!TextUtils.isEmpty(name)) {
			try {
				action.b("name", name);
			} catch (JSONException e) {
				LogUtils.printException(e);
			}
		}
		return parse(action);
	}

	public static ElementAction create(String name, String host, String params,
			String encType, String requestParam, boolean validate,
			boolean https, boolean isFormSubmit, String namespace,
			String apiVersion, String apiName, JSONObject object,
			boolean isHostValid, String extra) {
		// An empty or null name yields null, so callers of parse, parseField and createNamed must
		// handle a null action.
		if (TextUtils.isEmpty(name)) {
			return null;
		}

		ElementAction action = new ElementAction(name);
		action.name = name;
		action.host = TextUtils.isEmpty(host) ? null : host.trim();
		action.params = params;
		action.encType = encType;
		action.requestParam = requestParam;
		action.validate = validate;
		action.https = https;
		action.formSubmit = isFormSubmit;
		action.namespace = namespace;
		action.apiVersion = apiVersion;
		action.apiName = apiName;
		action.object = object;
		action.hostValid = isHostValid;
		action.extra = extra;
		return action;
	}

	public boolean isHostValid() {
		Exist.record(Exist.check() ? 1 : 0);
		return hostValid;
	}

	public JSONObject getObject() {
		Exist.record(Exist.check() ? 1 : 0);
		return object;
	}

	/**
	 * @return the apiName
	 */
	public String getApiName() {
		Exist.record(Exist.check() ? 1 : 0);
		return apiName;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace() {
		Exist.record(Exist.check() ? 1 : 0);
		return namespace;
	}

	/**
	 * @return the apiVersion
	 */
	public String getApiVersion() {
		Exist.record(Exist.check() ? 1 : 0);
		return apiVersion;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		Exist.record(Exist.check() ? 1 : 0);
		return name;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		Exist.record(Exist.check() ? 1 : 0);
		if (TextUtils.isEmpty(host)) {
			// On the first call with an empty host, the config host is stored in the field, so
			// later calls return that value even if the config changes.
			host = GlobalContext.getInstance().getConfig().getHost();
		}

		return host;
	}

	/**
	 * @return the params
	 */
	public String getParams() {
		Exist.record(Exist.check() ? 1 : 0);
		return params;
	}

	public JSONObject parseParams() {
		Exist.record(Exist.check() ? 1 : 0);
		JSONObject obj = null;
		try {
			// A null or malformed params string makes the constructor throw; the error is dropped
			// and null is returned.
			obj = new JSONObject(params);
		} catch (Throwable e) {
		}

		return obj;
	}

	/**
	 * @return the encType
	 */
	public String getEncType() {
		Exist.record(Exist.check() ? 1 : 0);
		return encType;
	}

	/**
	 * @return the requestParam
	 */
	public String getRequestParam() {
		Exist.record(Exist.check() ? 1 : 0);
		return requestParam;
	}

	/**
	 * @return the validate
	 */
	public boolean isValidate() {
		Exist.record(Exist.check() ? 1 : 0);
		return validate;
	}

	/**
	 * @return the https
	 */
	public boolean isHttps() {
		Exist.record(Exist.check() ? 1 : 0);
		return https;
	}

	/**
	 * @return the formSubmit
	 */
	public boolean isFormSubmit() {
		Exist.record(Exist.check() ? 1 : 0);
		return formSubmit;
	}

	public String getExtra() {
		Exist.record(Exist.check() ? 1 : 0);
		return extra;
	}
}
