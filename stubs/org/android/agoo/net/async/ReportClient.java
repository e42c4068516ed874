/*
 * Stand-in for the agoo push SDK's report client: posts the action and the fields to the stand-in
 * server's /agoo/report (kept as agoo-report) on a worker thread.
 */
package org.android.agoo.net.async;

import android.content.Context;

import com.taobao.agoo.TaobaoRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportClient {
    private final String action;

    public ReportClient(Context context, String action) {
        this.action = action;
    }

    public void postData(Map<String, String> data) {
        final List<String> fields = new ArrayList<String>();
        fields.add("action");
        fields.add(action);
        for (Map.Entry<String, String> e : data.entrySet()) {
            fields.add(e.getKey());
            fields.add(e.getValue());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaobaoRegister.call("/agoo/report", fields.toArray(new String[fields.size()]));
            }
        }).start();
    }
}
