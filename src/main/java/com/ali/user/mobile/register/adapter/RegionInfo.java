/*
 * Parcelable holder for one region entry, carried between registration screens in intent extras.
 * The parcel constructor reads the fields in exactly the order writeToParcel writes them, and the
 * boolean travels as an int, 1 for true and 0 for false.
 */
package com.ali.user.mobile.register.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册选择的国家/地区：名称、区号、域(如CN)、手机号规则，以及列表分组的首字母
 */
public class RegionInfo implements Parcelable {
    public String mRegionName;
    public String mRegionNumber;
    public String mDomain;
    public String mRegularExpression;
    /**
     * Group heading letter; isDisplayLetter decides whether this row shows it.
     */
    public String mCharacter;
    public boolean isDisplayLetter;

    public RegionInfo() {
    }

    /**
     * Reordering this constructor or writeToParcel alone would shift every later field into the
     * wrong member.
     */
    private RegionInfo(Parcel in) {
        mRegionName = in.readString();
        mRegionNumber = in.readString();
        mDomain = in.readString();
        mRegularExpression = in.readString();
        mCharacter = in.readString();
        isDisplayLetter = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRegionName);
        dest.writeString(mRegionNumber);
        dest.writeString(mDomain);
        dest.writeString(mRegularExpression);
        dest.writeString(mCharacter);
        dest.writeInt(isDisplayLetter ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel in) {
            return new RegionInfo(in);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };
}
