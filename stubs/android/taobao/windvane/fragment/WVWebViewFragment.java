/*
 * Stand-in for WindVane's web page fragment (a support-v4 Fragment): onCreateView gives a frame
 * holding a WVWebView; onDestroy destroys the web view and its plugins.
 */
package android.taobao.windvane.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.webview.WVWebView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WVWebViewFragment extends Fragment {

    private WVWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WVWebView(getActivity());
        FrameLayout frame = new FrameLayout(getActivity());
        frame.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return frame;
    }

    /** Null before onCreateView. */
    public WVWebView getWebView() {
        return webView;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
