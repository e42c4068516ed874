/*
 * Callback given the new sector and its index when the chart's angle changes.
 */
package dorsarix.palm.android.piechart.listener;

import dorsarix.palm.android.piechart.model.PieChartSector;

/**
 * 功能描述：饼图角度发生变化时发出饼图回调
 */
public interface OnSectorChangeListener {
    void onChange(PieChartSector sector, int index);
}
