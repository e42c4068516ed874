/*
 * Told when a fling of the overlay starts and stops.
 */
package android.taobao.windvane.wvc.view.scroll;

public interface WVCOnFlingChangeListener {

    void onFling();

    void onStopFling();
}
