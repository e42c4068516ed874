/*
 * Callback given the selected sector, an angle and the sector's position in the chart.
 */
package dorsarix.palm.android.piechart.listener;

import dorsarix.palm.android.piechart.model.PieChartSector;

/**
 * 功能描述：扇区选择回调。（扇区被水平顶点分割成两部分的时候平分）
 */
public interface OnSectorSelectedListener {
    void onSelcted(PieChartSector sector, float deg, int postion);
}
