/*
 * Backs a list that lets the user reorder string items in place. Tapping a row selects it and
 * redraws the list, and only the selected row shows up and down arrows. An arrow swaps the item
 * with its neighbour in the array given to setList, moves the selection with it and mirrors the
 * swap in BlockEditModeUtil.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

public class SettingChannelListAdapter extends BaseAdapter {

	protected String[] mChannels;
	private Activity mContext;
	/**
	 * Holds the position of the row that shows arrows; -1 means no row is selected.
	 */
	private int mClickItem = -1;

	public SettingChannelListAdapter(Context context, int resource,
			int textViewResourceId) {
		mContext = (Activity) context;
	}

	public void setList(String[] channels) {
		// The array reference is stored as given, so swaps also change the caller's array.
		this.mChannels = (String[]) channels;
	}

	@Override
	public int getCount() {
		return mChannels == null ? 0 : mChannels.length;
	}

	@Override
	public Object getItem(int position) {
		return mChannels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private void switchItem(int currentPositon ,int nextPosition){
		// Out-of-range targets leave everything unchanged; for example, up on row 0 asks for -1.
		// For items A,B,C with B at 1 selected, down gives A,C,B and the selection becomes 2.
		if(nextPosition >= 0 && (nextPosition < mChannels.length)){//到达边界条件，返回
		    String tempItem = mChannels[currentPositon];
			mChannels[currentPositon] = mChannels[nextPosition];
			mChannels[nextPosition] = tempItem;
			
			mClickItem = nextPosition;
			
			/*根据当前内容来计算最终结果*/
			BlockEditModeUtil.getInstance().switchItem(currentPositon, nextPosition);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String itemString = mChannels[position];

		// A fresh row is inflated on every call and convertView is not reused.
		View view = View.inflate(mContext, ResUtils.getLayoutId("mini_list_item_handle_right"), null);
		
		//加上背景
		view.setBackgroundResource(ResUtils.getDrawableId("mini_block_item_normal_bg"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mClickItem = position;

				notifyDataSetChanged();
			}
		});

		TextView textView = ((TextView) view.findViewById(ResUtils
				.getId("drag_text")));
		if (textView != null) {

			textView.setText(itemString);

			final ImageView upDragIcon = (ImageView) view
					.findViewById(ResUtils.getId("drag_up"));

			final ImageView downDragIcon = (ImageView) view
					.findViewById(ResUtils.getId("drag_down"));

			upDragIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// notifyDataSetChanged rebuilds every row, so the arrows follow mClickItem to
					// the moved item.
					switchItem(position, position-1);
					notifyDataSetChanged();
				}
			});
			downDragIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					switchItem(position, position+1);
					notifyDataSetChanged();
				}
			});

			if (position == mClickItem) {
				upDragIcon.setVisibility(View.VISIBLE);
				downDragIcon.setVisibility(View.VISIBLE);
				// At the first or last position the matching arrow gets a disabled image but keeps
				// its listener, and switchItem's bounds check makes that tap do nothing.
				if(mClickItem == 0){
					upDragIcon.setImageResource(ResUtils
							.getDrawableId("alipay_msp_drag_up_disabled"));
				}
				else{
					upDragIcon.setImageResource(ResUtils
							.getDrawableId("alipay_msp_drag_up"));
				}
				if(mClickItem  == (mChannels.length - 1)){
					downDragIcon.setImageResource(ResUtils
							.getDrawableId("alipay_msp_drag_down_disabled"));
				}
				else{
					downDragIcon.setImageResource(ResUtils
							.getDrawableId("alipay_msp_drag_down"));
				}
			} else {
				upDragIcon.setVisibility(View.GONE);
				downDragIcon.setVisibility(View.GONE);
			}
	    }
		return view;
	}
}
