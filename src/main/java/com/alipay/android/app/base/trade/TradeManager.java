/*
 * Registry of live trades keyed by bizId, with ids drawn from a shared counter.
 */
package com.alipay.android.app.base.trade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进行中的交易，按业务 id 登记。
 */
public class TradeManager {

    private static final TradeManager sInstance = new TradeManager();
    /**
     * Because incrementAndGet runs before the first use, the first trade gets 1001 and the next
     * 1002.
     */
    private static final AtomicInteger sNextBizId = new AtomicInteger(1000);

    private final Map<Integer, Trade> mTrades = new ConcurrentHashMap<Integer, Trade>();

    public static TradeManager getInstance() {
        return sInstance;
    }

    /** 为订单串开一笔交易，业务 id 从不为 0。 */
    public Trade createTrade(String externalInfo) {
        // A null order string is stored as an empty string.
        Trade trade = new Trade(sNextBizId.incrementAndGet(), externalInfo == null ? "" : externalInfo);
        mTrades.put(trade.getBizId(), trade);
        return trade;
    }

    public Trade getTradeByBizId(int bizId) {
        return mTrades.get(bizId);
    }

    public void removeTrade(int bizId) {
        mTrades.remove(bizId);
    }

    /**
     * True from createTrade until removeTrade. Trade.exit does not call removeTrade.
     */
    public boolean isPaying(int bizId) {
        return mTrades.containsKey(bizId);
    }
}
