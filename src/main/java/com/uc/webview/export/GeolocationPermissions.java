package com.uc.webview.export;

import android.webkit.ValueCallback;

import com.pnf.dex2jar;
import com.uc.webview.export.annotations.Api;
import com.uc.webview.export.internal.CoreSettings;
import com.uc.webview.export.internal.interfaces.IGeolocationPermissions;

import java.util.HashMap;
import java.util.Set;

/**
 * Public wrapper that forwards every call to a core-specific delegate, with one shared wrapper per
 * core type.
 */
@Api
public class GeolocationPermissions implements IGeolocationPermissions {
    private IGeolocationPermissions delegate;

    /**
     * Private, so instances come only from the per-core-type cache.
     */
    private GeolocationPermissions(IGeolocationPermissions delegate) {
        this.delegate = delegate;
    }

    /**
     * @return the shared instance for the current core type
     */
    public static GeolocationPermissions getInstance() {
        return getInstanceForCoreType(CoreSettings.getCoreType());
    }

    /**
     * @param view the webview whose core type selects the instance.
     * @return the instance for specific webview
     */
    public static GeolocationPermissions getInstance(WebView view) {
        // Uses the view's current core type, which may differ from the global one.
        return getInstanceForCoreType(view.getCurrentViewCoreType());
    }

    /**
     * Synchronized so concurrent callers get the same instance for a core type. The map is created
     * lazily and entries are never removed.
     */
    private static synchronized GeolocationPermissions getInstanceForCoreType(int coreType) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        GeolocationPermissions instance = instances.get(coreType);
        if (instance == null) {
            instance = new GeolocationPermissions(CoreSettings.createGeolocationPermissions(coreType));
            instances.put(coreType, instance);
        }
        return instance;
    }

    /**
     * Gets the set of origins for which Geolocation permissions are stored.
     *
     * @param callback A callback to be called with the origins.
     */
    @Override
    public void getOrigins(ValueCallback<Set<String>> callback) {
        delegate.getOrigins(callback);
    }

    /**
     * Gets the permission state for the specified origin.
     *
     * @param origin   The origin for which Geolocation permissions are request.
     * @param callback A callback to be called with the permission state.
     */
    @Override
    public void getAllowed(String origin, ValueCallback<Boolean> callback) {
        delegate.getAllowed(origin, callback);
    }

    /**
     * Clears the permission state for the specified origin.
     *
     * @param origin The origin for which Geolocation permissions are request.
     */
    @Override
    public void clear(String origin) {
        delegate.clear(origin);
    }

    /**
     * Sets the permission state for the specified origin.
     *
     * @param origin The origin for which permissions are set.
     */
    @Override
    public void allow(String origin) {
        delegate.allow(origin);
    }

    /**
     * Clears the permission state for all origins.
     */
    @Override
    public void clearAll() {
        delegate.clearAll();
    }

    @Override
    public String toString() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return "GeolocationPermissions@" + hashCode() + "[" + delegate + "]";
    }

    /**
     * Keyed by core type and guarded by the class lock through getInstanceForCoreType.
     */
    private static HashMap<Integer, GeolocationPermissions> instances;

    /**
     * Callback used to answer whether an origin may use the Geolocation API.
     */
    @Api
    public interface Callback {
        /**
         * @param origin     The origin for which Geolocation API permissions are requested.
         * @param allow      Whether the origin is allowed.
         * @param retain     Whether the decision should be retained.
         */
        void invoke(String origin, boolean allow, boolean retain);
    }
}
