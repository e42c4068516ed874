/*
 * Mutable record of one touch point's x, y and event time in milliseconds.
 */
package dorsarix.palm.android.piechart.model;

/**
 * 功能描述：坐标系历史纪录
 */
public class HistoryModel {
    public float x;
    public float y;
    public long uptimeMillis;

    public HistoryModel(float x, float y, long uptimeMillis) {
        this.x = x;
        this.y = y;
        this.uptimeMillis = uptimeMillis;
    }
}
