/*
 * Keeps a fixed-size ring buffer of timestamped touch points and derives the angular speed of a
 * drag around a center from the oldest and newest stored points. append writes at index and
 * advances it, dropping the oldest entry when index catches up with start, so at most size - 1
 * points are held. reset only moves the pointers and leaves old objects for setVal to reuse.
 */
package dorsarix.palm.android.piechart.model;

/**
 * 功能描述：事件管理类
 */
public class HistoryManager {
    private HistoryModel[] historys;
    /**
     * start marks the oldest entry and index the next slot to write; equal values mean the buffer
     * is empty.
     */
    private int start = 0;
    private int index = 0;
    private int size;

    public HistoryManager(int size) {
        this.size = size;
        historys = new HistoryModel[size];
    }

    /**
     * 重置历史纪录指针到初始位置
     */
    public void reset() {
        index = 0;
        start = 0;
    }

    /**
     * 获取最新的时间平均速度
     * @param center 圆心
     * @return 平均角速度（度/毫秒）
     */
    public float getLastSpeed(Point center) {

        int c = getHistoryCount();
        if (c <= 1) {
            return 0;
        }

        HistoryModel lastItem = get(c - 1);
        HistoryModel firstItem = get(0);

        float lastDegree = DegreeUtil.adjust360(DegreeUtil.getEventAngle(new Point(lastItem.x, lastItem.y), center));
        float firstDegree = DegreeUtil.adjust360(DegreeUtil.getEventAngle(new Point(firstItem.x, firstItem.y), center));

        // Wrapping to [-180, 180] keeps a drag across 0 small: from 350 to 10 the raw -340 becomes
        // 20.
        float eventDegree = DegreeUtil.adjust180(lastDegree - firstDegree);

        // Signed degrees per millisecond; 90 degrees over 30 ms gives 3.
        return eventDegree / (lastItem.uptimeMillis - firstItem.uptimeMillis);
    }

    /**
     * 获取最近的一条时间记录
     * @return 最近的一条记录，没有记录时为null
     */
    public HistoryModel getLastItem() {
        return getHistoryCount() == 0 ? null :
                historys[(size - 1 + index) % size];
    }

    /**
     * 获取历史纪录条数
     * @return 历史纪录条数
     */
    public int getHistoryCount() {
        return index >= start ? index - start : index - start + size;
    }

    /**
     * 获取一条历史纪录
     * @param location 位置
     * @return 该位置的记录，没有记录时为null
     */
    public HistoryModel get(int location) {
        return getHistoryCount() == 0 ? null : historys[(start + location) % size];
    }

    /**
     * 添加一条历史纪录
     * @param x 纪录点的x坐标
     * @param y 纪录点的y坐标
     * @param time 纪录点事件的发生时间
     */
    public void append(float x, float y, long time) {
        setVal(index, x, y, time);
        index++;
        index %= size;
        // With size 3, after appending A, B and C index wraps to 0, equal to start, so start moves
        // to 1 and A is dropped.
        if (index == start) {
            start++;
            start %= size;
        }
    }

    /**
     * Overwrites the existing object in a slot, so items returned earlier by get change when their
     * slot is reused.
     */
    private void setVal(int i, float x, float y, long time) {
        int j = i % size;
        if (historys[j] == null) {
            historys[j] = new HistoryModel(x, y, time);
        } else {
            historys[j].x = x;
            historys[j].y = y;
            historys[j].uptimeMillis = time;
        }
    }

}
