/*
 * Stand-in for the remote business wrapper of the mtop client: here only whether its task was cancelled.
 */
package com.taobao.tao.remotebusiness;

public class RemoteBusiness {

    private volatile boolean taskCanceled;

    public void cancelRequest() {
        taskCanceled = true;
    }

    public boolean isTaskCanceled() {
        return taskCanceled;
    }
}
