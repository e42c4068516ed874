/*
 * Stand-in for Atlas's bundle lifecycle listener: subclasses override bundleChanged.
 */
package android.taobao.atlas.runtime;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

public class BundleLifecycleHandler implements SynchronousBundleListener {

    @Override
    public void bundleChanged(BundleEvent event) {
    }
}
