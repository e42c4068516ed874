/*
 * Stand-in for WindVane's hybrid page activity: onCreate makes the page view (mViewController,
 * not yet attached, so the subclass places it) from the extra "PARAMS"; the back key is offered
 * to WVEventService as event 3003 first; onDestroy destroys the web view and its plugins.
 */
package android.taobao.windvane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.KeyEvent;

public class BaseHybridActivity extends Activity {

    protected WVViewController mViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParamsParcelable params = getIntent().getParcelableExtra("PARAMS");
        mViewController = new WVViewController(this, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WVEventResult result = WVEventService.getInstance().onEvent(WVEventService.PAGE_BACK,
                    new WVEventContext(mViewController.getWebview().getUrl()));
            if (result != null && result.isSuccess) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mViewController.destroy();
        super.onDestroy();
    }
}
