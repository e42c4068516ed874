/*
 * Lists the UI element kinds, each paired with the type string used in element descriptions;
 * fromValue maps such a string back to its constant.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import pnf.this_.object.does.not.Exist;

public enum ElementType {
	Label("label"), RichText("richtext"), Input("input"), TextArea("textarea"), Password(
			"password"), SimplePassword("spassword"), CheckBox("checkbox"), Radio(
			"radio"), Span("span"), Link("link"), Combox("combox"), Icon(
			"icon"), Img("img"), Button("button"), Sbmit("submit"), Component(
			"component"), WebView("web"), Line("line"), SelectButton(
			"selectButton"), Title("title"), Block("block"), Cell("cell"), IndexList(
			"indexlist"),Switch("switch"),RadioGroup("radiogroup"), FingerPwd("fingerpwd");

	private String label;

	ElementType(String value) {
		label = value;
	}

	/**
	 * Scans the constants in declaration order, comparing ignoring case, so "SUBMIT" gives Sbmit;
	 * a null or unknown value matches nothing and returns null.
	 */
	public static ElementType fromValue(String value) {
		Exist.record(Exist.check() ? 1 : 0);
		ElementType[] types = ElementType.values();
		for (ElementType type : types) {
			if (type.getValue().equalsIgnoreCase(value)) {
				return type;
			}
		}

		return null;
	}

	public String getValue() {
		Exist.record(Exist.check() ? 1 : 0);
		return label;
	}
}
