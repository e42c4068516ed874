/*
 * Plain sector record whose public fields are mirrored by getters and setters. degree holds a
 * relative weight until PieChartAdapter.adjustDegree replaces it with an angle in degrees, and id
 * tells sectors apart.
 */
package dorsarix.palm.android.piechart.model;

public class PieChartSector {
    /**
     * 扇区id，用于区分扇区的唯一标识
     */
    public String id;

    /**
     * 扇区段名称
     */
    public String name;

    /**
     * 扇区段颜色 Color.rgb(r,g,b)
     */
    public int color;

    /**
     * 扇区段角度
     */
    public float degree;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        // adjustDegree calls this, so any value set here is replaced when the adapter normalizes
        // the sectors.
        this.degree = degree;
    }

}
