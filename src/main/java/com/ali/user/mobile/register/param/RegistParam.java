/*
 * Carries the account being registered between Android components as a Parcelable. writeToParcel
 * writes one string, the Parcel constructor reads it back, and CREATOR connects the two.
 */
package com.ali.user.mobile.register.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册参数类
 */
public class RegistParam implements Parcelable {

    /**
     * 注册的账号
     */
    public String registAccount;
    
    public RegistParam(){
        
    }
    
    /**
     * Reads exactly one string, in step with writeToParcel. A null account written as null reads
     * back as null.
     */
    public RegistParam(Parcel source) {
        this.registAccount = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.registAccount);
    }
    
    public static final Parcelable.Creator<RegistParam> CREATOR = new Parcelable.Creator<RegistParam>() {
        @Override
        public RegistParam createFromParcel(Parcel source) {
            return new RegistParam(source);
        }

        @Override
        public RegistParam[] newArray(int size) {
            return new RegistParam[size];
        }
    };
}
