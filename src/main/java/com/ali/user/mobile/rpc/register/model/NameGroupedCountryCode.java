/*
 * One group of the country-code list: an index string and the CountryCode entries filed under it.
 */
package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;
import java.util.List;

/**
 * 按首字母分组的国家/地区
 */
public class NameGroupedCountryCode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String index;
    public List<CountryCode> countryCodeList;
}
