package dorsarix.palm.android.piechart.model;

import android.graphics.Canvas;

/**
 * 功能描述：动画配置
 */
public abstract class AnimationModel {
    public static final int PRECESS_STATUS_START = 0;
    public static final int PRECESS_STATUS_DRAWING = 1;
    public static final int PRECESS_STATUS_END = 2;

    /**
     * Progress state of this animation, starting at START and moving through DRAWING to END.
     */
    public int inner_precess_status = PRECESS_STATUS_START;

    /**
     * 执行绘制
     * @param canvas 画布
     * @return 进度
     */
    public abstract int process(Canvas canvas);
}
