/*
 * Gives both NotifyFinishCaller callbacks empty bodies, so an instance ignores any serializable or
 * parcelable notification.
 */
package com.ali.user.mobile.login;

import android.os.Parcelable;

import java.io.Serializable;

public class AbsNotifyFinishCaller implements NotifyFinishCaller{
    @Override
    public void notifySerializable(Serializable notifyBizRes) {
    }

    @Override
    public void notifyPacelable(Parcelable unifyLoginRes) {
    }
}
