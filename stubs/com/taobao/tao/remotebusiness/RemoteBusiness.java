/*
 * Stand-in for the remote business wrapper of the mtop client: here only whether its task was cancelled,
 * which nothing in the app does.
 */
package com.taobao.tao.remotebusiness;

public class RemoteBusiness {

    public boolean isTaskCanceled() {
        return false;
    }
}
