/*
 * Callback run when the pie chart's center button is long-pressed.
 */
package dorsarix.palm.android.piechart.listener;

import android.view.View;

/**
 * 功能描述：饼图中心按钮的长按事件
 */
public interface OnCenterButtonLongClickListener {
    void onLongClick(View v);
}
