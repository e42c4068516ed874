/*
 * Stand-in for the Atlas bundle framework's entry point. The app ships as one package with no bundles,
 * so no bundle is ever installed: getBundle gives null, and the listeners are kept for a bundle that never
 * starts.
 */
package android.taobao.atlas.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleListener;

public class Atlas {

    private static final Atlas INSTANCE = new Atlas();

    private final List<BundleListener> listeners = new CopyOnWriteArrayList<BundleListener>();

    public static Atlas getInstance() {
        return INSTANCE;
    }

    public Bundle getBundle(String location) {
        return null;
    }

    public void addBundleListener(BundleListener listener) {
        listeners.add(listener);
    }
}
