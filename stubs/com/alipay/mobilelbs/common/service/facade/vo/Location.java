/*
 * Stand-in for the location service's value object (com.alipay.mobilelbs): a plain bean that the login
 * SDK fills and sends as JSON.
 */
package com.alipay.mobilelbs.common.service.facade.vo;

import java.util.Map;

public class Location {
    public double latitude;
    public double longitude;
    public double accuracy;
    public String source;
    public String os;
    public Map<String, String> extraInfos;
}
