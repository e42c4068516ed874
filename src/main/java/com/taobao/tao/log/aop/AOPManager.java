/*
 * Applies a remote AOP command: after checking device support it hooks each method described in
 * data.methods and posts a main-thread task that unhooks them all after data.duration seconds. A
 * newer command cancels the pending stop and posts its own, so methods hooked earlier stay in the
 * list and are unhooked together at the newer deadline.
 */
package com.taobao.tao.log.aop;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogResponseUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AOPManager {
    /**
     * Hooked managers awaiting the timed stop; filled only by parseCommand and emptied by stop.
     */
    private List<MethodManager> mMethodManagers = new ArrayList<>();
    private Runnable mCancelTask;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static AOPManager INSTANCE = new AOPManager();

    private AOPManager() {
    }

    public static AOPManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true once the stop is scheduled, even if no method hooks; an unsupported device or
     * an exception also sends an error response, while a null command or missing data return false
     * silently.
     */
    public boolean parseCommand(JSONObject command, Map<String, String> extData) {
        try {
            if (!AOPUtils.isSupportAOP()) {
                TLogResponseUtils.sendResponse(14, "The devices is not support AOP!", "1", extData, false, null);
                return false;
            }
            if (command == null) {
                return false;
            }
            JSONObject data = command.getJSONObject("data");
            if (data == null) {
                return false;
            }
            long duration = data.getLong("duration");
            if (mCancelTask != null) {
                mHandler.removeCallbacks(mCancelTask);
            }
            mCancelTask = new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            };

            // Posted before hooking, so managers added before a mid-loop exception are still
            // unhooked; e.g. duration 30 stops after 30000 ms.
            mHandler.postDelayed(mCancelTask, duration * 1000);

            JSONArray methods = data.getJSONArray("methods");
            if (methods != null && methods.size() > 0) {
                for (int i = 0; i < methods.size(); i++) {
                    JSONObject methodObj = methods.getJSONObject(i);
                    MethodManager methodManager = MethodManager.parseMethod(TLogInitializer.getContext(), methodObj, extData);
                    if (methodManager != null) {
                        methodManager.hookMethod();
                        mMethodManagers.add(methodManager);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("AOPManager", "parseCommand failed", e);
            TLogResponseUtils.sendResponse(14, "AOP command failed: " + e, "1", extData, false, null);
        }
        return false;
    }

    private void stop() {
        // With an empty list mCancelTask is left as it was.
        if (mMethodManagers.size() > 0) {
            Iterator<MethodManager> it = mMethodManagers.iterator();
            while (it.hasNext()) {
                MethodManager methodManager = it.next();
                methodManager.unHookMethod();
            }
            mMethodManagers.clear();
            mCancelTask = null;
        }
    }
}
