package com.taobao.statistic;

/**
 * 控件类型: the control types a click is recorded under. Control names should not contain them.
 */
public enum CT {
	Button, Image, Text, Edit, List, ListItem, Tab, Check
}
