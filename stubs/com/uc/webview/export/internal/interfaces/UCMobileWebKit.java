/*
 * Stand-in for the UC core's web kit handle, set up by the init runnable.
 */
package com.uc.webview.export.internal.interfaces;

import com.uc.webview.export.extension.ILocationManager;

public interface UCMobileWebKit {
    void setLocationManagerUC(ILocationManager locationManager);
}
