/*
 * One country or region entry with its name, domain, dialling code and a checkPattern string.
 */
package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/**
 * 国家/地区及区号
 */
public class CountryCode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String domain;
    public String code;
    public String checkPattern;
}
