/*
 * Turns element descriptions into UI element objects: create(JSONObject) maps the description's
 * type string to an ElementType, and create(ElementType) picks the matching IUIElement class,
 * returning null for anything it cannot map. assignViewId hands out ids from one static counter to
 * views that have none.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.view.View;

import com.alipay.android.app.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class ElementFactory {
	private static int nextViewId = 0;

	public static IUIElement create(JSONObject object) {
		Exist.record(Exist.check() ? 1 : 0);
		IUIElement element = null;
		if (object == null) {
			return null;
		}

		// The string from c("type") is matched ignoring case by fromValue; an unknown or missing
		// type gives a null ElementType and so a null element.
		String type = object.c("type");
		ElementType elementType = ElementType.fromValue(type);
		element = create(elementType);

		return element;
	}

	public static IUIElement create(ElementType elementType) {
		Exist.record(Exist.check() ? 1 : 0);

		IUIElement element = null;
		// 根据类型构造新的view
		if (elementType != null) {
			// Icon and Img both produce UIIcon; a constant added to ElementType without a case
			// here falls to default and yields null.
			switch (elementType) {
			case Label:
				element = new UILabel();
				break;
			case RichText:
				element = new UIRichText();
				break;
			case Input:
				element = new UIInput();
				break;
			case TextArea:
				element = new UITextArea();
				break;
			case Password:
				element = new UIPassword();
				break;
			case SimplePassword:
				element = new UISimplePassword();
				break;
			case CheckBox:
				element = new UICheckBox();
				break;
			case Radio:
				element = new UIRadio();
				break;
			case Span:
				element = new UISpan();
				break;
			case Link:
				element = new UILink();
				break;
			case Combox:
				element = new UICombox();
				break;
			case Icon:
			case Img:
				element = new UIIcon();
				break;
			case Button:
				element = new UIButton();
				break;
			case Sbmit:
				element = new UISubmit();
				break;
			case Component:
				element = new UIComponent();
				break;
			case WebView:
				element = new UIWebView();
				break;
			case Line:
				element = new UILine();
				break;
			case Block:
				element = new UIBlock();
				break;
			case Title:
				element = new UITitle();
				break;
			case SelectButton:
				element = new UISelectButton();
				break;
			case Cell:
				element = new UICell();
				break;
			case IndexList:
				element = new UIIndexList();
				break;
			case FingerPwd:
				element = new UIFingerPwd();
				break;
			case Switch:
				element = new UISwitch();
				break;
			case RadioGroup:
				element = new UIRadioGroup();
				break;
			default:
				break;
			}
		}

		return element;
	}

	public static void assignViewId(View view) {
		Exist.record(Exist.check() ? 1 : 0);
		// 为没有id的view分配id
		if (view != null && view.getId() == View.NO_ID) {
			view.setId(nextViewId);
			nextViewId++;
		}
	}
}
