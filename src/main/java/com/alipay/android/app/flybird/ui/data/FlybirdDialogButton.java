/*
 * A dialog button: its label and the action run when it is pressed.
 */
package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;

/**
 * 对话框按钮：文字和点击后的动作。
 */
public class FlybirdDialogButton {
    public String text;
    public FlybirdActionType action;
}
