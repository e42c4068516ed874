/*
 * Exposes a JS bridge plugin that builds, updates, extends and removes native views rendered by
 * WVCRenderEngine from JSON sent by the page. execute dispatches on the action name. Parsing-heavy
 * work (generate, appendData) runs on an AsyncTask background thread, while anything that touches
 * views is posted to the UI thread through WVThreadUtil. Views are found by string ids, and the
 * page learns each new root's id from the success callback of generate. onDestroy drops the
 * context, unregisters the motion-event callback and tears down the render engine.
 */
package android.taobao.windvane.wvc;

import android.app.Activity;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVCWebView;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class WVCComponents extends WVApiPlugin {

    private static String TAG = "WVCComponents";

    /**
     * Returns true when the action was accepted. For generate, update and appendData this only
     * means the work was scheduled, and any outcome is reported later through the callback.
     * Unknown actions return false without touching the callback.
     */
    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callback) {
        TaoLog.d("cxcx", "action:" + action + " params:" + params);
        boolean ret = false;
        if ("generate".equals(action)) {
            // generate posts its own UI-thread work, so this task only needs doInBackground and
            // has no result.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    generate(params, callback);
                    return null;
                }
            }.execute();
            ret = true;
        } else if ("update".equals(action)) {
            // update never calls the callback; failures are only logged inside updateData.
            WVThreadUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateData(params);
                }
            });
            ret = true;
        } else if ("appendData".equals(action)) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return appendData(params, callback);
                }

                // onPostExecute runs on the UI thread, so the callback fires there with the
                // Boolean returned by appendData.
                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean) {
                        callback.success();
                    } else {
                        callback.error();
                    }
                }
            }.execute();
            ret = true;
        } else if ("setActive".equals(action)) {
            JSONObject node = JSONObject.parseObject(params);
            String id = node.getString("id");
            JSONObject data = node.getJSONObject("data");
            // A missing active field makes getInteger return null, and unboxing it throws, so the
            // catch below reports an error.
            try {
                int active = data.getInteger("active");
                View view = WVCRenderEngine.getInstance().getWVCById(id);
                // An id that resolves to no view, or to a view other than a WVCTableBar, is
                // ignored but still reported as success.
                if (view != null && view instanceof WVCTableBar) {
                    ((WVCTableBar) view).setActive(active);
                }
                callback.success();
                ret = true;
            } catch (Exception e) {
                TaoLog.e(TAG, e.getMessage());
                callback.error();
            }
        } else if ("remove".equals(action)) {
            JSONObject node = JSONObject.parseObject(params);
            String id = node.getString("id");
            // The result of removeWVCById decides both which callback fires and what execute
            // returns.
            boolean success = WVCRenderEngine.getInstance()
                                             .removeWVCById(id, 3);
            if (success) {
                callback.success();
            } else {
                callback.error();
            }
            ret = success;
        }
        return ret;
    }

    /**
     * Each top-level key is a root node id, and its value is the JSON that root updates with. For
     * example, {"a":{...},"b":{...}} updates roots a and b. Ids with no registered root are
     * skipped.
     */
    private void updateData(String params) {
        try {
            JSONObject rootObject = JSONObject.parseObject(params);
            if (rootObject != null) {
                Set<String> keys = rootObject.keySet();
                for (String key : keys) {
                    JSONObject root = rootObject.getJSONObject(key);
                    WVCRootNode node = WVCRenderEngine.getInstance().getWVCRootNode(key);
                    if (node != null) {
                        node.update(root);
                    }
                }
            }
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns false when params lack an id, when no root is registered under that id, or when
     * parsing or appending throws. Otherwise it returns the root's own appendData result.
     */
    private boolean appendData(String params, WVCallBackContext callBackContext) {
        try {
            JSONObject rootObject = JSONObject.parseObject(params);
            if (rootObject != null && rootObject.containsKey("id")) {
                String id = rootObject.getString("id");
                WVCRootNode rootNode = WVCRenderEngine.getInstance().getWVCRootNode(id);
                if (rootNode != null) {
                    JSONObject jsonObject = rootObject.getJSONObject("data");
                    return rootNode.appendData(jsonObject);
                }
            }
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
        return false;
    }

    long begin;

    /**
     * Runs on the background thread. It records the screen metrics, but only when the context is
     * an Activity, and builds the node tree from params. It then hands view creation to the UI
     * thread.
     */
    private void generate(String params, WVCallBackContext callBackContext) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (mContext instanceof Activity) {
                ((Activity) mContext).getWindowManager()
                                     .getDefaultDisplay()
                                     .getMetrics(displayMetrics);
                DisplayMetricsHolder.setDisplayMetrics(displayMetrics);
            }
            // Registering the callback before building lets WVMotionEvent send view events to this
            // page callback; onDestroy unregisters it.
            WVMotionEvent.registerCallBackContext(callBackContext);
            begin = System.currentTimeMillis();
            final WVCRootNode rootNode = WVCNodeManager.getInstance().createWVCRootNode(params);
            begin = System.currentTimeMillis();
            WVThreadUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    begin = System.currentTimeMillis();
                    try { // a tree that can't be built is reported, not thrown on the UI thread
                        if (rootNode != null && rootNode.getDom() != null) {
                            // When the new root carries a removeId, any view already registered under
                            // the new dom id is removed before start renders the new one.
                            if (rootNode.removeId != null) {
                                WVCRenderEngine.getInstance()
                                               .removeWVCById(rootNode.getDomId(), 0);
                            }
                            begin = System.currentTimeMillis();
                            WVCRenderEngine.getInstance()
                                           .start((IWVCWebView) mWebView, rootNode, mWebView.getUrl());
                            // The page receives the new root's id, for example {"id":"x"}. It passes
                            // that id back in update, appendData, setActive and remove.
                            JSONObject result = new JSONObject();
                            result.put("id", rootNode.getDomId());
                            callBackContext.success(result.toString());
                            // The view named by removeId is removed only after the new view is
                            // rendered and reported, using the root's animation direction.
                            if (rootNode.removeId != null) {
                                WVCRenderEngine.getInstance()
                                               .removeWVCById(rootNode.removeId, rootNode.getAnimDirection());
                            }
                        } else {
                            // A null root, or one whose getDom is null, is reported as an error.
                            callBackContext.error();
                        }
                    } catch (Exception e) {
                        TaoLog.e(TAG, "generate failed: " + e);
                        callBackContext.error();
                    }
                }
            });
        } catch (Exception e) {
            callBackContext.error();
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With mContext cleared, a later generate skips recording display metrics, because the
        // Activity check fails on null.
        mContext = null;
        WVMotionEvent.unregisterCallBackContext();
        WVCRenderEngine.getInstance().destroy(0);
    }
}
