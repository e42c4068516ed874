/*
 * Logs each incoming message, then looks up the trade for the message's business id. For codes
 * 2006 and 2007 it treats the payload as the result string. It removes the trade from the manager,
 * stores the result on the trade's pay result when one exists, and exits the trade. Messages with
 * any other code are only logged.
 */
package com.alipay.android.app.base;

import com.alipay.android.app.base.message.IMessageHandlerAdapter;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.util.LogUtils;

public class BaseMessageHandlerAdapter implements
        IMessageHandlerAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(MspMessage msg) throws JSONException {
        LogUtils.record(4,
                "phonecashiermsp",
                "BaseMessageHandlerAdapter.execute", getClass()
                        .getSimpleName()
                        + "  msg string " + msg.toString());
        TradeManager tradeMgr = TradeManager.getInstance();
        Trade trade = tradeMgr.getTradeByBizId(msg.mBizId);
        switch (msg.mWhat) {
        // 交易退出：写入结果并结束交易
        case 2006:
        case 2007: {
            // The payload must be a String or null; any other type makes this cast throw
            // ClassCastException.
            String result = (String) msg.mObj;
            // The trade was fetched before removal, so it can still be updated and exited after
            // the manager forgets it.
            tradeMgr.removeTrade(msg.mBizId);
            if (trade != null) {
                if (trade.getPayResult() != null) {
                    trade.getPayResult().setResult(result);
                }
                trade.exit();
            }
        }
            break;
        }
    }

}
