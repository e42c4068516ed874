/*
 * Supplies the rows of the "more" menu from two parallel arrays, an icon resource per row and a
 * title per row, starting with three default rows. setData swaps both arrays and calls
 * notifyDataSetChanged so the list redraws. getView recycles row views through a Holder stored in
 * the view tag and puts the same arrow icon on every row.
 */
package dorsarix.palm.android.activity.mainfragments;

import dorsarix.palm.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MoreMynumberAdapter extends BaseAdapter {
    private LayoutInflater mTopInflater;
    /**
     * Defaults match the three-row layout that MoreFragment uses while its flag is false.
     */
    private int[] topLeftImg = new int[] { R.drawable.icon_mynumber,R.drawable.fast_pay,R.drawable.icon_about };
    private String[] topMiddleTitle = new String[] { "我的号码","快速充值","关于产品" };

    public MoreMynumberAdapter(Context context) {
        super();
        this.mTopInflater = LayoutInflater.from(context);
    }

    /**
     * The caller must pass arrays of equal length; getCount reads only the titles, so a shorter
     * icon array would overrun in getView.
     */
    public void setData(int[] topLeftImg, String[] topMiddleTitle) {
        this.topLeftImg = topLeftImg;
        this.topMiddleTitle = topMiddleTitle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topMiddleTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; MoreFragment's click listener uses the position directly
        // rather than this value.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder localHolder = null;
        // A recycled row already holds its Holder in the tag, so lookups run only when a row is
        // first inflated; every field is still rewritten below.
        if (convertView == null) {
            convertView = mTopInflater.inflate(R.layout.more_select_item, null);
            localHolder = new Holder();
            localHolder.mDownLeftImg = (ImageView) convertView.findViewById(R.id.more_left_img);
            localHolder.mDownMiddleTitle = (TextView) convertView.findViewById(R.id.more_middle_text);
            localHolder.mDownRightImg = (ImageView) convertView.findViewById(R.id.more_right_img);
            convertView.setTag(localHolder);
        } else {
            localHolder = (Holder) convertView.getTag();
        }

        localHolder.mDownLeftImg.setImageResource(topLeftImg[position]);
        localHolder.mDownMiddleTitle.setText(topMiddleTitle[position]);
        localHolder.mDownRightImg.setImageResource(R.drawable.next);
        return convertView;
    }

    private class Holder {

        private ImageView mDownLeftImg;
        private TextView mDownMiddleTitle;
        private ImageView mDownRightImg;
    }

}
