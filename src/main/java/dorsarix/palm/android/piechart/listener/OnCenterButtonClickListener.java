/*
 * Callback run when the pie chart's center button is clicked.
 */
package dorsarix.palm.android.piechart.listener;

import android.view.View;

/**
 * 功能描述：饼图中心按钮的单击事件
 */
public interface OnCenterButtonClickListener {
    void onClick(View v);
}
