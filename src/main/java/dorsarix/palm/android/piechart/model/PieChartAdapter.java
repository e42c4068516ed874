package dorsarix.palm.android.piechart.model;

/**
 * 功能描述：饼图数据
 */
public abstract class PieChartAdapter {
    /**
     * 这是一个硬编码数值，它代表饼图范围中最小的一块占360*0.02=7.2度，占用2%大小的扇区角度值
     */
    static public float minDegree = 7.2f;

    /**
     * 获取扇区个数
     * @return 扇区个数
     */
    public abstract int count();

    /**
     * 获取某一位置的扇区model
     * @param position 位置
     */
    public abstract PieChartSector getItem(int position);

    /**
     * 角度调整，使优先保证最小值的规则下分配到360角度空间的内显示
     */
    public void adjustDegree() {
        int count = count();
        float sum = 0;
        float arcLess = 0;//小扇区补足到最小值所需的角度
        float arcMore = 0;//比较大的那部分，这些大块补那些小块
        // Sum of the raw values; if all of them are zero, every share below becomes NaN.
        for (int i = 0; i < count; i++) {
            sum += getItem(i).getDegree();
        }
        for (int i = 0; i < count; i++) {
            // Each value's share of 360 degrees.
            float dgree = getItem(i).getDegree() / sum * 360;
            if (dgree < minDegree) {
                arcLess = arcLess + minDegree - dgree;
            } else {
                arcMore = arcMore + dgree - minDegree;
            }
        }
        // Scale factor that shrinks the large sectors' part above the minimum by exactly the angle
        // given to the small ones. For shares 356 and 4 with a minimum of 7.2, arcLess is 3.2 and
        // less is about 0.991, giving 352.8 + 7.2 = 360.
        float less = arcMore > 0 ? (arcMore - arcLess) / arcMore : 1;
        for (int i = 0; i < count; i++) {
            float dgree = getItem(i).getDegree() / sum * 360;
            if (dgree < minDegree) {
                getItem(i).setDegree(minDegree);
            } else {
                getItem(i).setDegree(minDegree + (dgree - minDegree) * less);
            }
        }
    }
}
