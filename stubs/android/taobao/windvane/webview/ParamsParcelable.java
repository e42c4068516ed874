/*
 * Stand-in for WindVane's web page options, passed to a hybrid activity as the extra "PARAMS":
 * whether the page gets the JS bridge, a navigation bar and a loading indicator.
 */
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamsParcelable implements Parcelable {

    private boolean jsbridgeEnabled = true;
    private boolean navBarEnabled = true;
    private boolean showLoading = true;

    public ParamsParcelable() {
    }

    public boolean isJsbridgeEnabled() {
        return jsbridgeEnabled;
    }

    public void setJsbridgeEnabled(boolean enabled) {
        jsbridgeEnabled = enabled;
    }

    public void setNavBarEnabled(boolean enabled) {
        navBarEnabled = enabled;
    }

    public void setShowLoading(boolean show) {
        showLoading = show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt((jsbridgeEnabled ? 1 : 0) | (navBarEnabled ? 2 : 0) | (showLoading ? 4 : 0));
    }

    public static final Creator<ParamsParcelable> CREATOR = new Creator<ParamsParcelable>() {
        @Override
        public ParamsParcelable createFromParcel(Parcel in) {
            int bits = in.readInt();
            ParamsParcelable params = new ParamsParcelable();
            params.jsbridgeEnabled = (bits & 1) != 0;
            params.navBarEnabled = (bits & 2) != 0;
            params.showLoading = (bits & 4) != 0;
            return params;
        }

        @Override
        public ParamsParcelable[] newArray(int size) {
            return new ParamsParcelable[size];
        }
    };
}
