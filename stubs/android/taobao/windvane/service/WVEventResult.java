/*
 * Stand-in for WindVane's event result: whether a listener handled (consumed) the event.
 */
package android.taobao.windvane.service;

public class WVEventResult {

    public boolean isSuccess;
    public boolean goOn;

    public WVEventResult(boolean isSuccess, boolean goOn) {
        this.isSuccess = isSuccess;
        this.goOn = goOn;
    }
}
