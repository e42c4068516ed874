/*
 * Wraps an arbitrary Object in an Android Parcelable so it can be passed where a Parcelable is
 * required. The held value is set only by the one-argument constructor and read back through
 * getObject. Unmarshalling goes through CREATOR, which calls the Parcel constructor.
 */
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import pnf.this_.object.does.not.Exist;

public class ParcelableObject implements Parcelable {

    /**
     * Stays null for instances built by the no-argument or Parcel constructors.
     */
    private Object object;

    public ParcelableObject(Object object){
        this.object = object;
    }

    public Object getObject() {
        Exist.b(Exist.a() ? 1 : 0);
        return object;
    }

    public ParcelableObject(){
    }

    ParcelableObject(Parcel source){
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        // Zero means no special contents, such as file descriptors, are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    ParcelableObject readFromParcel(Parcel source){
        Exist.b(Exist.a() ? 1 : 0);
        ParcelableObject ret = new ParcelableObject();
        return ret;
    }

    public static final Creator<ParcelableObject> CREATOR = new Creator<ParcelableObject>() {

        @Override
        public ParcelableObject createFromParcel(Parcel source) {
            Exist.b(Exist.a() ? 1 : 0);
            return new ParcelableObject(source);
        }

        @Override
        public ParcelableObject[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            // Every element of the new array starts out null.
            return new ParcelableObject[size];
        }

    };
}
