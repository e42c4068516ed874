package dorsarix.palm.android.piechart.listener;

import dorsarix.palm.android.piechart.model.PieChartAdapter;

/**
 * 功能描述：饼图动画完成回调
 */
public interface OnRenderFinishListener {
    /**
     * 饼图渲染完成
     * @param rotateAngle 饼图旋转的角度值
     * @param adapter    饼图adapter实例
     */
    void onRenderFinish(float rotateAngle, PieChartAdapter adapter);
}
