/*
 * Callback given the sector, the rotation angle and a status code once a fling rotation ends.
 */
package dorsarix.palm.android.piechart.listener;

import dorsarix.palm.android.piechart.model.PieChartSector;

/**
 * 功能描述：饼图Fling快速滑动结束后回调
 */
public interface OnRotateFinishListener {
    void onFinish(PieChartSector pieChartSector, float rotateAngle, int rotateStatus);
}
