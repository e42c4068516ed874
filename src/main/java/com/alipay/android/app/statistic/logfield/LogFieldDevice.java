/*
 * Device description field that formats ten values in a fixed column order: country, OS, OS
 * version, model, root, SIM, network, net business type, Wi-Fi SSID and wallet init time. Country,
 * OS and model pass through filter when set; the other setters store their input unchanged.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * 设备信息字段
 * 
 */
public class LogFieldDevice extends LogField {
	// 国家
	private String country;
	// 系统类型如：Android，IOS
	private String os;
	// os版本
	private String osVersion;
	// model
	private String model;

	// 保留字段
	private String reserved = fieldValue;
	// wifi ssid
	private String wifiSsid = fieldValue;
	// root 权限
	private String root;
	// sim卡
	private String sim;
	// 网络类型
	private String network;
	// 接口侧当前使用场景
	private String netBizType;
	// 钱包初始化时间
	private String walletInitTime = fieldValue;

	public LogFieldDevice() {
		super("device");
	}

	public String getCountry() {
		return getValue(country);
	}

	/**
	 * 会对filter替换,使得后台解析不会出现异常
	 * @param country
	 */
	public void setCountry(String country) {
		// Null or empty input is stored as given, since filter returns it unchanged.
		this.country = filter(country);
	}

	public String getOs() {
		return getValue(os);
	}

	public void setOs(String os) {
		this.os = filter(os);
	}

	public String getOsVersion() {
		return getValue(osVersion);
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getModel() {
		return getValue(model);
	}

	public void setModel(String model) {
		this.model = filter(model);
	}

	public String getRoot() {
		return getValue(root);
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getSim() {
		return getValue(sim);
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setWifiSsid(String wifi) {
		this.wifiSsid = wifi;

	}
	public String getWifiSsid() {
		return  wifiSsid;
	}
	

	public String getNetwork() {
		return getValue(network);
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetBizType() {
		// Returns the raw value, which is null until set, unlike the getters that go through
		// getValue.
		return netBizType;
	}

	public void setNetBizType(String netBizType) {
		this.netBizType = netBizType;
	}

	public void setWalletInitTime(long time) {
		// Stores the long as its decimal string; for example, 1500 becomes "1500".
		this.walletInitTime = time + "";

	}

	@Override
	public String format() {
		// The argument order here defines the column order, and the count must stay in step with
		// getDefault(10).
		return format(country, os, osVersion, model, root, sim, network, netBizType,wifiSsid, walletInitTime);
	}

	@Override
	public String getDefault() {
		return getDefault(10);
	}

}
