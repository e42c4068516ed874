/*
 * List-backed pie chart adapter whose sectors are added, cleared and read by position in insertion
 * order.
 */
package dorsarix.palm.android.piechart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：饼图数据的默认实现
 */
public class PieChartAdapterImpl extends PieChartAdapter {
    private List<PieChartSector> datas = new ArrayList<PieChartSector>();

    @Override
    public int count() {
        return datas.size();
    }

    @Override
    public PieChartSector getItem(int position) {
        // Positions at or past the end return null instead of throwing; a negative position still
        // reaches List.get and throws.
        return (position + 1) > datas.size() ? null : datas.get(position);
    }

    public void addDatas(List<PieChartSector> sectors) {
        datas.addAll(sectors);
    }

    public void addData(PieChartSector sector){
        datas.add(sector);
    }

    public void clear(){
        datas.clear();
    }
}
