/*
 * Request data object for the account center URL API. The upper-case fields give the API name,
 * version and flags; the rest are parameters left null or at defaults until the caller sets them.
 */
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.login.model.WUAData;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAccountCenterUrlRequest implements IMTOPDataObject{

	public String API_NAME = "mtop.taobao.havanabiz.getAccountCenterUrl";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;

	public Map<String, WUAData> rdsInfo = null;
	// 默认是0
	public int site = 0;
	public String umidToken = null;
	public String apdId = null;
	public String scene = null;
	public String version = null;
	// 是否支持一步登录(授权登录) ; 默认false
	public String trustLogin = "false";
	public String appKey = null;

}
