/*
 * Shows a span element as a TextView inflated from the mini_ui_span layout, setting its text, its
 * size in dip and its colour from the element's properties.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import pnf.this_.object.does.not.Exist;

public class UISpan extends BaseElement{
	
	/**
	 * Protected, so instances come from within the package, such as through ElementFactory.
	 */
	protected UISpan(){
	   super();
	}
	
	@Override
	protected void initView(Activity activity, View view) throws AppErrorException {
		Exist.record(Exist.check() ? 1 : 0);
		// 初始化标签组件
		TextView peView = (TextView)view;
		applyStyle(activity, peView);
	}
	
	protected void applyStyle(Activity activity, TextView peView) {
		Exist.record(Exist.check() ? 1 : 0);
		// 设置标签的基本属性
		if(getValue() != null){
			// Text is set only when getValue is non-null, so a null value leaves the layout's own
			// text.
			peView.setText( getValue().toString());
		}

		peView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)getFontSize());
		
		if(!TextUtils.isEmpty(getFontColor())){
			try{
				// A colour string that fails to parse is logged and the view keeps its current
				// colour.
				peView.setTextColor(UIPropUtil.parseColor(getFontColor()));
			}catch(Exception e){
				LogUtils.printException(e);
			}		
		}		
	}
	
	@Override
	public int getLayoutWidth() {
		Exist.record(Exist.check() ? 1 : 0);
		return 0;
	}



	@Override
	public void dispose() {
		Exist.record(Exist.check() ? 1 : 0);
		super.dispose();
	}



	@Override
	public JSONObject getData() {
		Exist.record(Exist.check() ? 1 : 0);
		// Returns only the base element's data; a span adds no fields of its own.
		return getBaseData();
	}

	@Override
	protected int getLayoutId() {
		Exist.record(Exist.check() ? 1 : 0);
		return ResUtils.getLayoutId("mini_ui_span");
	}
}
