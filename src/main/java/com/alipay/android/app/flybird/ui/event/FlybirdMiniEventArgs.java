/*
 * Wraps one FlybirdActionType so it can be passed as event arguments; getEventType returns the
 * wrapped action, and getDataByKey returns null for any key.
 */
package com.alipay.android.app.flybird.ui.event;

/**
 * @encode UTF-8
 * @description 用于通入Action Event 传值byFieldId｜byAction
 */

public class FlybirdMiniEventArgs {
    private FlybirdActionType mType;

    public FlybirdMiniEventArgs(FlybirdActionType currentEvent) {
        mType = currentEvent;
    }

    public FlybirdActionType getEventType() {
        return mType;
    }

    public String getDataByKey(String key) {
        if (mType == null)
            return null;
        return null;
    }
}
