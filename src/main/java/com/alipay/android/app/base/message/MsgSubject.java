/*
 * Works as the process-wide message bus. distributeMessage posts a message to a single dispatcher,
 * and handleMessage then hands it to every observer whose getType matches mType. Type-15 messages
 * that carry a Runnable skip the observers and run directly. The delayed overload sends the
 * message to the dispatcher's update with mDelay set. Observers are fixed in the constructor and
 * are called in the order they were registered.
 */
package com.alipay.android.app.base.message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alipay.android.app.base.BaseMessageHandlerAdapter;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.logic.TradeLogicManager;
import com.alipay.android.app.util.LogUtils;

/**
 * 消息总线：按 mType 把消息分给订阅者，都在一条后台线程上按序处理。
 * 10 界面异常、11 交易逻辑（请求收银台）、15 延迟执行的 Runnable、16 交易界面（退出带结果）。
 */
public class MsgSubject implements ISubject {

    private static MsgSubject sInstance;

    /**
     * This dispatcher runs the queued handleMessage calls one at a time, in order.
     */
    private final HandlerThreadObserver mDispatcher = new HandlerThreadObserver(15);
    private final List<IObserver> mObservers = new CopyOnWriteArrayList<IObserver>();

    /**
     * Registers TradeLogicManager, FlyBirdTradeUiManager (type 10) and an inline type-16 handler.
     * Observers that share a type run in this order.
     */
    private MsgSubject() {
        addObserver(TradeLogicManager.getInstance());
        addObserver(FlyBirdTradeUiManager.getInstance());
        addObserver(new IObserver() {
            @Override
            public void update(ISubject subject, MspMessage msg) {
                // Each type-16 message gets a new BaseMessageHandlerAdapter.
                new BaseMessageHandlerAdapter().execute(msg);
            }

            @Override
            public int getType() {
                return 16;
            }
        });
    }

    public static synchronized MsgSubject getInstance() {
        if (sInstance == null) {
            sInstance = new MsgSubject();
        }
        return sInstance;
    }

    /**
     * The copy-on-write list lets observers be added during a dispatch without an exception; the
     * loop already running does not see the newcomer.
     */
    public void addObserver(IObserver observer) {
        mObservers.add(observer);
    }

    /**
     * Returns at once. handleMessage runs later on the dispatcher thread.
     */
    public void distributeMessage(final MspMessage msg) {
        mDispatcher.postRunnable(new Runnable() {
            @Override
            public void run() {
                handleMessage(msg);
            }
        });
    }

    /** 延迟 delay 毫秒后分发；Runnable 消息到时直接执行。 */
    public void distributeMessage(MspMessage msg, int delay) {
        // A message whose mObj is not a Runnable is wrapped: a type-11 message, for example,
        // becomes a type-15 message whose mObj is the original, with the same bizId.
        MspMessage delayMsg = msg;
        if (!(msg.mObj instanceof Runnable)) {
            delayMsg = new MspMessage(msg.mBizId, 15, 0, msg, delay);
        }
        // The delay goes on whichever message is dispatched, so a Runnable message's own mDelay is
        // overwritten.
        delayMsg.mDelay = delay;
        mDispatcher.update(this, delayMsg);
    }

    public void handleMessage(MspMessage msg) {
        LogUtils.record(1, "phonecashiermsp", "MsgSubject.handleMessage", msg.toString());
        // Only type 15 with a Runnable payload takes this path. A type-15 message carrying
        // anything else falls through to the observer loop.
        if (msg.mType == 15 && msg.mObj instanceof Runnable) {
            ((Runnable) msg.mObj).run();
            return;
        }
        for (IObserver observer : mObservers) {
            if (observer.getType() == msg.mType) {
                // Each observer's failure is logged and swallowed, so one throwing observer does
                // not stop the others or the dispatcher.
                try {
                    observer.update(this, msg);
                } catch (Throwable e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
    }
}
