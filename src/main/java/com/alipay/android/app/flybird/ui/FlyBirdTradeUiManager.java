/*
 * Keeps one FlybirdWindowManager per trade, keyed by bizId. It subscribes to type-10 bus messages
 * and passes a Throwable payload to the matching trade's manager. Trade.exit removes the entry
 * through removeWindowManager.
 */
package com.alipay.android.app.flybird.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alipay.android.app.base.message.IObserver;
import com.alipay.android.app.base.message.ISubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.util.LogUtils;

/**
 * 每笔交易一个窗口管理器；订阅 10 类消息，把异常交给对应交易的窗口管理器。
 */
public class FlyBirdTradeUiManager implements IObserver {

    private static final FlyBirdTradeUiManager sInstance = new FlyBirdTradeUiManager();

    private final Map<Integer, FlybirdWindowManager> mManagers = new ConcurrentHashMap<Integer, FlybirdWindowManager>();

    public static FlyBirdTradeUiManager getInstance() {
        return sInstance;
    }

    /**
     * A second call with the same bizId replaces the stored manager.
     */
    public FlybirdWindowManager createWindowManager(int bizId, String externalInfo) {
        FlybirdWindowManager manager = new FlybirdWindowManager(bizId, externalInfo);
        mManagers.put(bizId, manager);
        return manager;
    }

    public FlybirdWindowManager getWindowManager(int bizId) {
        return mManagers.get(bizId);
    }

    /**
     * Returns the removed manager, so the caller can dispose it as Trade.exit does; returns null
     * if none was stored.
     */
    public FlybirdWindowManager removeWindowManager(int bizId) {
        return mManagers.remove(bizId);
    }

    @Override
    public void update(ISubject subject, MspMessage msg) {
        FlybirdWindowManager manager = mManagers.get(msg.mBizId);
        // Messages for unknown trades, or without a Throwable payload, are ignored.
        if (manager != null && msg.mObj instanceof Throwable) {
            try {
                manager.onException((Throwable) msg.mObj);
            } catch (Exception e) {
                // Failures inside onException are logged here so they do not reach the bus.
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    @Override
    public int getType() {
        return 10;
    }
}
