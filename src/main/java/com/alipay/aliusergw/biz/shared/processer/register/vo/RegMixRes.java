/*
 * Gateway reply carrying the country calling codes, grouped by name, as a list.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.register.model.NameGroupedCountryCode;
import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import java.util.List;

/**
 * 国家区号列表应答
 */
public class RegMixRes extends GwCommonRes {
    public List<NameGroupedCountryCode> countryCodeResList;
}
