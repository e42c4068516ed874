package com.taobao.statistic.module.config;

/**
 * DEFAULT: the SDK's settings; TRACE_CONFIG: the pages and controls EasyTrace collects.
 */
public enum ConfigType {
	DEFAULT, TRACE_CONFIG
}
