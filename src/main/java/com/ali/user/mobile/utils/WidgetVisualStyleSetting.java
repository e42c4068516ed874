package com.ali.user.mobile.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.ui.widget.AULineGroupItemInterface;

public class WidgetVisualStyleSetting {
	private static int visualStyle = 0x00000010;
	
	public static int getVisualStyle() {
		return visualStyle;
	}

	/**
	 * Applies a new visual style to all line group items of the activity's views.
	 */
	public static void setVisualStyle(Activity activity, int newVisualStyle) {
		if (activity == null) {
			return;
		}
		if (visualStyle == newVisualStyle) {
			return;
		}
		View rootView = activity.getWindow().getDecorView().getRootView();
		if (rootView == null) {
			return;
		}
		if (rootView instanceof ViewGroup) {
			ViewGroup rootViewGroup = (ViewGroup) rootView;
			setViewGroupVisualStyle(rootViewGroup, newVisualStyle);
		}
		visualStyle = newVisualStyle;
		return;
	}
	
	/**
	 * Recursively sets the visual style on every line group item in the view tree.
	 */
	private static void setViewGroupVisualStyle(ViewGroup viewGroup, int newVisualStyle) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof AULineGroupItemInterface) {
				((AULineGroupItemInterface) view).setVisualStyle(newVisualStyle);
			}
			if (view instanceof ViewGroup) {
				setViewGroupVisualStyle((ViewGroup) view, newVisualStyle);
			}
		}
	}
}
