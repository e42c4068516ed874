/*
 * Lists values with a unit suffix and a checkmark on the row equal to mDefaultValue. It reuses the
 * reorder adapter's row layout but has no click handling. The suffix comes from one of two string
 * resources, chosen by the flag BlockEditModeUtil reports when each row is built.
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

public class SettingNoPwdAdapter extends BaseAdapter {

	protected String[] mChannels;
	private Activity mContext;
	//免密adapter区别于channel adapter
	private boolean mIsNoPwdAdapter = false;
	/**
	 * Each item is compared with this by equals, so only an exact string match gets the checkmark.
	 */
	private String  mDefaultValue = "";
	
	public SettingNoPwdAdapter(Context context, int resource,
			int textViewResourceId) {
		mContext = (Activity) context;
	}
	public void setList(String[] channels) {
		this.mChannels = (String[]) channels;
	}
	
	public String getmDefaultValue() {
		return mDefaultValue;
	}
	public void setmDefaultValue(String mDefaultValue) {
		this.mDefaultValue = mDefaultValue;
	}
	
	@Override
	public int getCount() {
		return mChannels == null ? 0 : mChannels.length;
	}

	@Override
	public Object getItem(int position) {
		return mChannels[position];
	}
	public boolean ismIsNoPwdAdapter() {
		return mIsNoPwdAdapter;
	}
	public void setmIsNoPwdAdapter(boolean mIsNoPwdAdapter) {
		this.mIsNoPwdAdapter = mIsNoPwdAdapter;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView.
		String itemString = mChannels[position];

		View view = View.inflate(mContext, ResUtils.getLayoutId("mini_list_item_handle_right"), null);
		
		//加上背景
		view.setBackgroundResource(ResUtils.getDrawableId("mini_block_item_normal_bg"));
	

		TextView textView = ((TextView) view.findViewById(ResUtils
				.getId("drag_text")));
		if (textView != null) {

			//根据免密功能是否开启，追加不同的单位后缀
			String formatArgs = itemString;
	     	 // The flag is read per row, so existing rows show the other suffix only after
	     	 // notifyDataSetChanged.
	     	 boolean mNoPwdFunOpen = BlockEditModeUtil.getInstance().ismNoPwdFunOpen();
	     	 if(mNoPwdFunOpen){
	            formatArgs += mContext.getResources().getString(ResUtils.getStringId("flybird_yuan_bi"));
	     	 }
	     	 else{
	     		formatArgs += mContext.getResources().getString(ResUtils.getStringId("flybird_yuan_ri"));
	     	 }
			textView.setText(formatArgs);

			final ImageView upDragIcon = (ImageView) view
					.findViewById(ResUtils.getId("drag_up"));

			final ImageView downDragIcon = (ImageView) view
					.findViewById(ResUtils.getId("drag_down"));

			//当前项为默认值时，显示勾选图标
			if(itemString.equals(mDefaultValue)){
				upDragIcon.setImageResource(ResUtils
						.getDrawableId("mini_channel_gou"));
				upDragIcon.setVisibility(View.VISIBLE);
			}
			else{
				upDragIcon.setVisibility(View.GONE);
			}
			
			
			downDragIcon.setVisibility(View.GONE);
	    }
		return view;
	}
}
