/*
 * Turns the newest last-known fix from the enabled system location providers into a facade
 * Location, without requesting a new fix.
 */
package com.alipay.mobile.framework.lbsinfo;

import android.content.Context;
import android.location.LocationManager;

import com.alipay.android.app.sys.GlobalContext;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

/**
 * 最近一次已知位置：取系统 LocationManager 各定位源中最新的一次定位；没有定位、没有权限或
 * 还没有上下文时为 null。
 */
public class AU_LBSInfoGather {
    private static final AU_LBSInfoGather sInstance = new AU_LBSInfoGather();

    public static AU_LBSInfoGather getInstance() {
        return sInstance;
    }

    public Location getLastKnownLBSInfo() {
        // Before GlobalContext has a context there is nothing to ask.
        Context context = GlobalContext.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            android.location.Location best = null;
            // getProviders(true) lists only enabled providers.
            for (String provider : manager.getProviders(true)) {
                android.location.Location fix = manager.getLastKnownLocation(provider);
                // The newest time wins, and on a tie the earlier provider is kept; e.g. gps at
                // 1000 and network at 2000 gives network.
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            if (best == null) {
                return null;
            }
            Location location = new Location();
            location.latitude = best.getLatitude();
            location.longitude = best.getLongitude();
            location.accuracy = best.getAccuracy();
            // The source keeps the provider name, such as "gps" or "network".
            location.source = best.getProvider();
            location.os = "android";
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }
}
