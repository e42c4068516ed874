/*
 * Shows charge records in a ListView through the inner ListAdapter, where each record is a map
 * with keys "time", "number" and "price" rendered into one row. onCreate builds the list in place,
 * with three entries. If the list is empty, setEmpytView adds a full-screen grey text view as the
 * list's empty view and hides the column title row.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;
import dorsarix.palm.android.utils.DensityUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.statistic.easytrace.EasyTraceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeHistroyActivity extends EasyTraceActivity {

	private LinearLayout mChargeTitleLL;
	private ListView mChagreHistroyListView;
	private ListAdapter mListAdapter;
	private RelativeLayout mBackIV;
	private TextView mTitleTV;
	private TextView mEmptyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge_histroy);

		mChargeTitleLL = (LinearLayout) findViewById(R.id.chareg_title_ll);
		mChagreHistroyListView = (ListView) findViewById(R.id.charger_history_lv);
		mBackIV = (RelativeLayout) findViewById(R.id.title_back_iv);
		mBackIV.setVisibility(View.VISIBLE);
		mBackIV.setOnClickListener(new BackBtnClickListen());
		mTitleTV = (TextView) findViewById(R.id.title_text);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(R.string.charge_histroy_title);
		mChargeTitleLL.setVisibility(View.VISIBLE);

		// Three records sharing time and number and differing only in price, shown in insertion
		// order.
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
		Map<String, String> m = new HashMap<String, String>();
		m.put("time", "13-12-21");
		m.put("number", "17000001234");
		m.put("price", "10元");
		Map<String, String> m2 = new HashMap<String, String>();
		m2.put("time", "13-12-21");
		m2.put("number", "17000001234");
		m2.put("price", "50元");
		Map<String, String> m3 = new HashMap<String, String>();
		m3.put("time", "13-12-21");
		m3.put("number", "17000001234");
		m3.put("price", "100元");
		ret.add(m);
		ret.add(m2);
		ret.add(m3);

		mListAdapter = new ListAdapter(ret);
		// Runs before setAdapter so the empty view and the hidden header are in place when the
		// list first lays out.
		if (ret == null || ret.size() == 0) {
			setEmpytView();
		}
		mChagreHistroyListView.setAdapter(mListAdapter);

	}

	/**
	 * The empty view is sized to the screen in pixels from DensityUtil and added on top of the
	 * content. The ListView shows it only while the adapter count is 0.
	 */
	private void setEmpytView() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		mEmptyTextView = new TextView(this);
		mEmptyTextView.setText(R.string.no_charge_histroy);
		mEmptyTextView.setGravity(Gravity.CENTER);
		mEmptyTextView.setTextColor(Color.LTGRAY);
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
				DensityUtil.getWidthPixels(this),
				DensityUtil.getHeightPixels(this));
		addContentView(mEmptyTextView, vl);

		mChagreHistroyListView.setEmptyView(mEmptyTextView);
		mChargeTitleLL.setVisibility(View.GONE);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so changes to that list or calls to
	 * addNewsItem change what getCount and getView see.
	 */
	public class ListAdapter extends BaseAdapter {
		List<Map<String, String>> retList;

		public ListAdapter(List<Map<String, String>> ret) {
			retList = ret;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			ViewHolder holder;
			// View-holder pattern: a row is inflated and its three TextViews looked up only when
			// no recycled view is given; recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.charge_histroy_item, null);
				holder = new ViewHolder();
				holder.chargeTime = (TextView) convertView
						.findViewById(R.id.charge_time_item_tv);
				holder.chargeNum = (TextView) convertView
						.findViewById(R.id.charge_number_item_tv);
				holder.chargePrice = (TextView) convertView
						.findViewById(R.id.charge_price_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, String> map = (Map<String, String>) retList
					.get(position);

			holder.chargeTime.setText(map.get("time"));
			holder.chargeNum.setText(map.get("number"));
			holder.chargePrice.setText(map.get("price"));

			return convertView;
		}

		@Override
		public int getCount() {
			return retList.size();
		}

		@Override
		public Object getItem(int position) {
			return retList.get(position);
		}

		@Override
		public long getItemId(int position) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			return position;
		}

		/**
		 * Appends without notifying the list view; the caller must call notifyDataSetChanged for
		 * the new row to appear.
		 */
		public void addNewsItem(Map<String, String> item) {
			retList.add(item);
		}
	}

	private class BackBtnClickListen implements OnClickListener {

		@Override
		public void onClick(View v) {
			ChargeHistroyActivity.this.finish();
		}

	}

	private class ViewHolder {
		public TextView chargeTime;
		public TextView chargeNum;
		public TextView chargePrice;
	}
}
