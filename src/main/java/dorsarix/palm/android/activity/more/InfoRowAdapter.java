/*
 * List adapter of label and value rows (android's two-line list item); the info screens fill it.
 */
package dorsarix.palm.android.activity.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

abstract class InfoRowAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Each entry is {label, value}; getView puts index 0 into text1 and index 1 into text2.
	 */
	private final List<String[]> rows = new ArrayList<String[]>();

	InfoRowAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** A row whose value is null is left out. */
	void addRow(String label, String value) {
		// Null values are dropped here, so getCount counts only the rows that show; an empty
		// string still adds a row.
		if (value != null) {
			rows.add(new String[] {label, value});
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; rows are only appended.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused when the list passes one in; the two-line item is inflated
		// only for new rows.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(rows.get(position)[0]);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(rows.get(position)[1]);
		return convertView;
	}
}
