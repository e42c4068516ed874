/*
 * Abstract base for gateway RPC requests. It holds the caller, entry point, product, device and
 * network environment fields that every request, such as BindASOReq, sends; subclasses add their
 * own fields.
 */
package com.alipay.aliusergw.biz.shared.rpc.model;

/**
 * Abstract, so only concrete request types are instantiated; all fields are public and stay unset
 * until the caller fills them.
 */
public abstract class RpcCommonReq {

	/** 操作人， 调用方标识，用于服务端返回业务错误信息的区分*/
	public String clientPostion;
	/** 入口*/
	public String accessPoint;
	/** 应用名 如 RegisterHome*/
	public String productId;
	/** 操作系统身份标识*/
	public String systemType;
	/** 操作系统版本*/
	public String systemVersion;
	/** 手机品牌*/
	public String mobileBrand;
	/** 手机型号*/
	public String mobileModel;
	/** UMID TOKEN*/
	public String umidToken;
	/** utdid*/
	public String utdid;
	/** apdid*/
	public String apdid;
	/** 手机是否已破解*/
	public String isPrisonBreak;
	/** 淘宝客户端独立自有返回*/
	public String taobaoEnvJson;
	/** 版本号*/
	public String productVersion;
	/** appId*/
	public String appId;
	/** appKey*/
	public String appKey;
	/** LAC ID*/
	public String lacId;
	/** CELL ID*/
	public String cellId;
	/** wifi mac码*/
	public String wifiMac;
	/** wifi node name*/
	public String wifiNodeName;
	/**
	 * 支付宝使用产品提供的环境信息带入
	 */
	public String alipayEnvJson;
	/** taobao独立客户端传入的tid*/
	public String tid;
    
}
