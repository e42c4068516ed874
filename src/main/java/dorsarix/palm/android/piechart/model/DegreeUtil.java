/*
 * Static helpers that normalise angles in degrees and turn a point into its angle around a center
 * point.
 */
package dorsarix.palm.android.piechart.model;

/**
 * 功能描述：角度计算工具
 */
public class DegreeUtil {

    /**
     * 调整角度到180范围内
     * @param degree 角度值
     * @return 调整后的角度值
     */
    public static float adjust180(float degree) {
        // Java's % keeps the dividend's sign, so -190 stays -190 here and gets +360 below, giving
        // 170; results fall in [-180, 180].
        degree = degree % 360;
        if (degree < -180) {
            degree += 360;
        } else if (degree > 180) {
            degree -= 360;
        }
        return degree;
    }

    /**
     * 调整角度到360范围内
     * @param degree 角度值
     * @return 调整后的角度值
     */
    public static float adjust360(float degree) {
        // Negatives are shifted up after %, so -30 becomes 330 and 720 becomes 0; results fall in
        // [0, 360).
        degree = degree % 360;
        if (degree < 0) {
            degree += 360;
        }
        return degree;
    }

    /**
     * 把两个点转换成斜线的角度值
     * @param event 一点
     * @param center 另一点
     * @return 两点的角度值
     */
    public static float getEventAngle(Point event, Point center) {
        float a = event.x - center.x;
        float b = event.y - center.y;
        double c =  Math.hypot(Math.abs(a), Math.abs(b));
        double sinEvent = Math.abs(b) / c;
        // asin of |dy| over the distance gives only 0 to 90 degrees; the branches below pick the
        // quadrant from the signs of a and b.
        float degree = (float) ((Math.asin(sinEvent) / Math.PI) * 180);
        float realDegree = degree;
        // Angles run from the positive x axis toward positive y; for a=1, b=0 the second branch
        // gives 360 rather than 0, so callers pass the result through adjust360.
        if (a <= 0 && b <= 0) {
            realDegree = 180 + degree; // 第3象限
        } else if (a >= 0 && b <= 0) {
            realDegree = 360 - degree; // 第4象限
        } else if (a <= 0 && b >= 0) {
            realDegree = 180 - degree;// 第二象限
        } else if (a >= 0 && b >= 0) {
            realDegree = degree; // 第一象限
        }

        return realDegree;
    }

}
