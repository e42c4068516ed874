/*
 * Tracks which form container is in front for one business id, and starts container activities
 * when a window frame needs one. onFrameChanged picks the container by window type. The create
 * methods start an activity while holding uiStateLock, then wait up to ten seconds.
 * onWindowLoaded, run when a container comes up, stores it as current, registers this object as
 * its form event listener and wakes the waiting thread. Several observer methods have empty bodies
 * here.
 */
package com.alipay.android.app.base;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.IAlipayCallback;
import com.alipay.android.app.IRemoteCallback;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameChangeObserver;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivityAdapter;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.window.MiniPayActivity;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.util.LogUtils;

public class BaseWindowManager implements FlybirdFrameChangeObserver,
        FlybirdOnFormEventListener {
    /**
     * 内部事件监听
     */
    protected FlybirdEventListener mEventListener = null;

    /**
     * Must be assigned before onEvent is first called, because onEvent dereferences it without a
     * null check.
     */
    protected FlybirdEventHandler mFbEventHandler = null;

    /**
     * Monitor shared by the create methods, which wait on it, and onWindowLoaded, which notifies
     * it.
     */
    protected Object uiStateLock = new Object();

    /**
     * Used to find the trade that launches containers, and to choose between the local view and
     * main container for window type 0.
     */
    protected int mBizId;

    /**
     * The instanceof checks on this field decide whether a new container activity must be started
     * or an existing one reused.
     */
    protected FlybirdIFormShower mCurrentFormShower;
    
    /**
     * Package name given to the remote callbacks or set on the Intent together with the activity
     * class name.
     */
    protected String mPackageName;

    /**
     * 已加载的远程视图容器与本地视图容器
     */
    private FlybirdIFormShower mFlybirdFormShower, mLocalViewFormShower;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDataChange(FlybirdFrameStack stack, FlybirdWindowFrame data,
            boolean isFirstFrame) throws AppErrorException {

    }

    /**
     * 窗口状态变化时回调
     * @param frameData
     * @throws AppErrorException
     */
    public void onFrameChanged(FlybirdWindowFrame frameData)
            throws AppErrorException {
        int windowType = frameData.getWindowType();
        switch (windowType) {
        // If the local view is already current, nothing changes. Otherwise a loaded local view
        // container becomes current. If none is loaded, no container is started.
        case 11:
            // 切换到已加载的本地视图容器
            if (mCurrentFormShower instanceof FlybirdLocalViewActivityAdapter) {
            } else if (mLocalViewFormShower != null) {
                this.mCurrentFormShower = mLocalViewFormShower;
                return;
            }
            break;
        // Setting requests get the local view container, and all other requests get the main pay
        // container.
        case 0: {
            if (ExternalinfoUtil.isSettingRequest(mBizId)) {
                createLocalViewContainer();
            } else {
                createMainContainer();
            }
            break;
        }
        // Example: with a local view current and no main container loaded, the local view is
        // finished and MiniPayActivity is started. The stale local view still fails the
        // main-container instanceof check, so the start is not skipped.
        case 1: {
            // 本地视图切换到远程视图时，关闭本地视图
            if (mCurrentFormShower instanceof FlybirdLocalViewActivityAdapter) {
                mCurrentFormShower.finish();
            }
            if (mFlybirdFormShower != null) {
                this.mCurrentFormShower = mFlybirdFormShower;
            } else {
                createMainContainer();
            }
            break;
        }
        }
    }

    /**
     * 获取窗口帧栈
     * @return
     */
    public FlybirdFrameStack getFrameStack() {
        // Always returns null at this level.
        return null;
    }

    /**
     * 资源释放
     */
    public void dispose() {
    }

    /**
     * 资源释放
     */
    public void dispose(int requestCode, int resultCode, Object obj,int number) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onException(Throwable throwable) throws AppErrorException {
    }

    /**
     * 页面事件
     */
    @Override
    public boolean onEvent(FlybirdActionType event) {
        // The handler's boolean result is returned unchanged to the form that raised the event.
        return mFbEventHandler.hanleEvent(event);
    }

    @Override
    public void executeOnloadAction(FlybirdActionType onloadAction) {
    }

    /*
     * 创建主容器
     */
    public void createMainContainer() throws AppErrorException {
        String activityName = MiniPayActivity.class.getCanonicalName();

        try {
            // The lock is held across the start and the wait. wait releases the monitor, which
            // lets onWindowLoaded enter and call notifyAll.
            synchronized (uiStateLock) {
                if (!(mCurrentFormShower instanceof FlyBirdWindowActivityAdapter)) {
                    LogUtils.record(4,
                            "phonecashiermsp#flybird",
                            "BaseWindowManager.createMainContainer",
                            activityName);
                    startContainer(activityName);
                    // Waits at most 10000 ms. On timeout it returns silently, so the caller
                    // continues even if the container never reported it was loaded.
                    uiStateLock.wait(10 * 1000);// 等待主窗口创建成功
                }
            }
        } catch (InterruptedException e) {
            LogUtils.printExceptionStackTrace(e);
            StatisticManager.putFieldError("ex",
                    "createMainContainer", e);
        }
    }

    /**
     * 创建本地视图容器
     *
     * @throws AppErrorException
     */
    public void createLocalViewContainer() throws AppErrorException {
        String activityName = MiniWebActivity.class.getCanonicalName();

        LogUtils.record(4,
                "phonecashiermsp#flybird",
                "BaseWindowManager.createLocalViewContainer", activityName);
        try {
            synchronized (uiStateLock) {
                // The start is skipped when a local view container is already current, so a second
                // MiniWebActivity is not launched.
                if (!(mCurrentFormShower instanceof FlybirdLocalViewActivityAdapter)) {
                    LogUtils.record(
                            4,
                            "phonecashiermsp#flybird",
                            "BaseWindowManager.createLocalViewContaine.startContainer",
                            activityName);
                    startContainer(activityName);
                    uiStateLock.wait(10 * 1000);// 等待本地视图容器创建成功
                }
            }
        } catch (InterruptedException e) {
            LogUtils.printExceptionStackTrace(e);
            StatisticManager.putFieldError("ex",
                    "createMainContainer", e);
        }
    }

    /**
     * 通过Intent直接启动容器
     */
    private void defaultStartContainer(String activityName, int requestCode) {
        // Uses the global context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
        // startActivity to accept the launch.
        Context context = GlobalContext.getInstance().getContext();
        Intent intentPayMain = new Intent();
        intentPayMain.setClassName(mPackageName, activityName);
        intentPayMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The trade's business id travels in the "CallingPid" extra, the same value that is passed
        // as requestCode to the callbacks.
        intentPayMain.putExtra("CallingPid", requestCode);
        context.startActivity(intentPayMain);
    }

    /**
     * 启动activity
     *
     * @param activityName
     */
    private void startContainer(String activityName) {
        // A trade must be registered for mBizId. The lookup result is dereferenced outside the try
        // block.
        Trade trade = TradeManager.getInstance().getTradeByBizId(mBizId);
        int requestCode = trade.getBizId();
        IAlipayCallback stub = trade.getAlipayCallback();
        IRemoteCallback remoteStub = trade.getRemoteCallback();

        // Precedence is the remote callback first, then the Alipay callback, then a direct Intent
        // launch.
        try {
            if (remoteStub != null) {
                remoteStub.startActivity(mPackageName, activityName,
                        requestCode, null);
            } else if (stub != null) {
                stub.startActivity(mPackageName, activityName, requestCode,
                        null);
            } else {
                defaultStartContainer(activityName, requestCode);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            StatisticManager.putFieldError("ex", e.getClass()
                    .getName(), e);
            defaultStartContainer(activityName, requestCode);
        }
    }

    public FlybirdIFormShower getCurrentIFormShower() {
        return mCurrentFormShower;
    }

    /**
     * 展示容器加载完毕
     *
     * @param windowActivity
     *            视图容器
     */
    public void onWindowLoaded(Object windowActivity) throws AppErrorException {
        // Local view adapters are stored as the local container, and every other object as the
        // main container. An object that is not a FlybirdIFormShower makes the cast throw.
        if (windowActivity instanceof FlybirdLocalViewActivityAdapter) {
            mLocalViewFormShower = (FlybirdIFormShower) windowActivity;
            LogUtils.record(4,
                    "phonecashiermsp#flybird",
                    "BaseWindowManager.onWindowLoaded", "mLocalViewFormShower");
        } else {
            mFlybirdFormShower = (FlybirdIFormShower) windowActivity;
            LogUtils.record(4,
                    "phonecashiermsp#flybird",
                    "BaseWindowManager.onWindowLoaded",
                    "mFlybirdFormShower");
        }
        mCurrentFormShower = (FlybirdIFormShower) windowActivity;
        mCurrentFormShower.setOnFormEventLinstener(this);

        // The notify comes after the fields are set, so a waiting create method sees the new
        // current container when it wakes.
        synchronized (uiStateLock) {
            uiStateLock.notifyAll();
        }

    }

    public void exit(String result) {
    }

    /**
     * Each loaded container has its loading indicator dismissed and is disposed. The references
     * themselves are kept.
     */
    protected void disposeUI() {
        if (mFlybirdFormShower != null) {
            // 退出loading
            mFlybirdFormShower.dismissLoading();
            mFlybirdFormShower.dispose();

        }
        if (mLocalViewFormShower != null) {
            // 退出loading
            mLocalViewFormShower.dismissLoading();
            mLocalViewFormShower.dispose();
        }
    }

    @Override
    public void finishLocalViewShower() {
        // Falls back to the main container, which stays null if one was never loaded.
        mLocalViewFormShower = null;
        mCurrentFormShower = mFlybirdFormShower;
    }

}
