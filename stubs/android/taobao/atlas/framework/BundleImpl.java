/*
 * Stand-in for an installed Atlas bundle: a bundle with its own class loader. Atlas never hands one out
 * here (the app has no bundles), so this type only lets the callers' casts compile.
 */
package android.taobao.atlas.framework;

import org.osgi.framework.Bundle;

public abstract class BundleImpl implements Bundle {

    public abstract ClassLoader getClassLoader();
}
