package com.uc.webview.export;

import android.content.Context;
import android.widget.FrameLayout;

import com.uc.webview.export.annotations.Api;
import com.uc.webview.export.internal.CoreSettings;

/**
 * A web view on the core that was in use when it was made; the core may change later for new views.
 */
@Api
public class WebView extends FrameLayout {
    private final int coreType;

    public WebView(Context context) {
        super(context);
        coreType = CoreSettings.getCoreType();
    }

    public int getCurrentViewCoreType() {
        return coreType;
    }
}
