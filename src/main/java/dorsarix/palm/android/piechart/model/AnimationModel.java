package dorsarix.palm.android.piechart.model;

import android.graphics.Canvas;

/**
 * 功能描述：动画配置
 */
public abstract class AnimationModel {
    public static final int PRECESS_STATUS_NEW = 0;
    public static final int PRECESS_STATUS_PROCESSING = 1;
    public static final int PRECESS_STATUS_FINISH = 2;

    /**
     * Progress state of this animation, starting at NEW and moving through PROCESSING to FINISH.
     */
    public int inner_precess_status = PRECESS_STATUS_NEW;

    /**
     * 执行绘制
     * @param canvas 画布
     * @return 进度
     */
    public abstract int process(Canvas canvas);
}
