/*
 * An AsyncTask form of the same auto-advance loop used by the slider's own timer. Once executed,
 * doInBackground sleeps for interval milliseconds and then posts a step of the ViewPager to the
 * next page onto the UI thread. It repeats until stop is called, and only when loop is true. The
 * pager is held weakly, so ticks after it is collected do nothing.
 */
package android.taobao.windvane.wvc.view.slider;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.taobao.windvane.wvc.WVThreadUtil;

import java.lang.ref.WeakReference;

/**
 * @description: slide timer
 */

public class WVSliderViewTimer extends AsyncTask {
    private long interval = 3000;
    private boolean loop = false;
    /**
     * Volatile because stop is called from another thread than the one running doInBackground.
     */
    private volatile boolean isStop = false;

    private WeakReference<ViewPager> viewPagerWeakReference;

    public WVSliderViewTimer(ViewPager viewPager, long interval, boolean loop) {
        this.viewPagerWeakReference = new WeakReference<>(viewPager);
        this.interval = interval;
        this.loop = loop;
    }

    public void stop() {
        this.isStop = true;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        while (!isStop && loop) {
            SystemClock.sleep(interval);
            WVThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPagerWeakReference != null && viewPagerWeakReference.get() != null) {
                        int index = viewPagerWeakReference.get().getCurrentItem() + 1;
                        viewPagerWeakReference.get().setCurrentItem(index);
                    }
                }
            });
        }
        // Reached once stopped, or at once when loop is false.
        return null;
    }
}
