/*
 * Plain holder for three device identifiers: UDID, IMEI and IMSI. Each starts as an empty string
 * and is replaced only through its setter, with no validation.
 */
package com.taobao.statistic.core;

/**
 * <br>Description: 设备属性类
 */

public class Device {
    /**
     * UDID
     */
    private String udid = "";
    /**
     * IMEI
     */
    private String imei = "";
    /**
     * IMSI
     */
    private String imsi = "";

    /**
     * 设置udid
     * 
     * @param udid
     */
    public void setUdid(String udid) {
        // There is no null check, so a null argument replaces the empty-string default and getUdid
        // then returns null; the IMEI and IMSI setters behave the same way.
        this.udid = udid;
    }

    /**
     * 设置imei
     * @param imei
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * 设置imsi
     * @param imsi
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * 获取UDID
     * 
     * @return udid
     */
    public String getUdid() {
        return this.udid;
    }

    /**
     * 获取IMEI
     * 
     * @return imei
     */
    public String getImei() {
        return this.imei;
    }

    /**
     * 获取IMSI
     * 
     * @return imsi
     */
    public String getImsi() {
        return this.imsi;
    }
}
