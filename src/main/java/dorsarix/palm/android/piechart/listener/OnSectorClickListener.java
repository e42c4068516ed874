/*
 * Callback given the clicked sector, a value and its position in the chart.
 */
package dorsarix.palm.android.piechart.listener;

import dorsarix.palm.android.piechart.model.PieChartSector;

/**
 * 功能描述：饼图中点击某个组件
 */
public interface OnSectorClickListener {
    void onClick(PieChartSector sector, float value, int position);
}
