/*
 * Callback given the long-pressed sector, a value and its position in the chart.
 */
package dorsarix.palm.android.piechart.listener;

import dorsarix.palm.android.piechart.model.PieChartSector;

/**
 * 功能描述：饼图中长按某个组件
 */
public interface OnSectorLongClickListener {
    void onLongClick(PieChartSector sector, float value , int position);
}
