/*
 * Shows the payment channel list with an automatic-channel switch, and keeps the user's edits in
 * the shared BlockEditModeUtil state. The constructor requests data in one of two ways, chosen
 * from the external info for the bizId: it either sends a message built from the trade's external
 * info, or it processes the fixed "/setting/channel" action. updateViewData then fills the
 * adapter, starts edit mode for that number of channels, and links the check box to the list's
 * visibility and the shared auto flag. On back, any edit is submitted through the auth action or a
 * settings dialog; with no edit, the page finishes.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.SettingChannelListAdapter;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 设置支付渠道的activity
 */
public class FlybirdLocalViewSettingChannel extends FlybirdLocalViewPage {

	private ListView mListView = null;
	private SettingChannelListAdapter mAdapter = null;
	/**
	 * Names from the most recent "payments" array. Each update that carries the key replaces the
	 * whole array.
	 */
	private String[] channels = null;
	/**
	 * Holds the last "switch_auto" value received. If a later frame leaves the key out, the
	 * previous value is kept and applied again.
	 */
	private boolean isAutoChannel = false;
	/**
	 * Action used when the page is not in setting-request mode. processSettingChannelEvent parses
	 * it into a FlybirdActionType.
	 */
	private String SETTING_CHANNEL_PARAMS = 
			"{\"name\":\"/setting/channel\"}";

	public static class ChannelItem {
		public String name;

		public boolean isEditMode;
	}

	public FlybirdLocalViewSettingChannel(Activity context, int bizId,
			final FlybirdLocalViewOperation operation) {

		// initView comes first because the lookups below read mLocalView.
		initView(context, bizId, operation);
		mListView = (ListView) mLocalView.findViewById(ResUtils.getId("channel_list"));
		mAdapter = new SettingChannelListAdapter(context,
				ResUtils.getLayoutId("mini_list_item_handle_right"), ResUtils.getId("text"));
		mListView.setAdapter(mAdapter);
		View backView = mLocalView.findViewById(ResUtils.getId("title_back_layout"));
		// onBack returns false only in setting-channel mode with nothing changed. Only then does
		// the back button finish the page.
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!onBack()) {
					operation.finish();
				}
			}

		});

		// Data is requested last, after the adapter is attached, so the updateViewData that
		// follows has a list to fill.
		processSettingChannelEvent();
	}

	@Override
	public int getViewLayoutId() {
		return ResUtils.getLayoutId("setting_activity_channel");
	}

	/**
	 * 设置页面有两个入口，一个是交易进入时的点击修改道具中的修改按钮，另外一个是外部调用时传入的参数
	 * 两种情况都需要调用本地组件
	 */
	private void processSettingChannelEvent() {
		// Both checks must hold to take the message route: type 11, what 2001, carrying the
		// trade's external info. A loading view shows while the reply is awaited. In every other
		// case the local "/setting/channel" action is processed instead.
		if (ExternalinfoUtil.isSettingChannelMode(mBizId) && ExternalinfoUtil.isSettingRequest(mBizId)) {

			TradeManager tm = TradeManager.getInstance();
			Trade trade = tm.getTradeByBizId(mBizId);
			MspMessage msg = new MspMessage(mBizId,
					16, 2000,
					trade.getExternalInfo());
			msg.mType = 11;
			msg.mWhat = 2001;
			MsgSubject.getInstance().distributeMessage(msg);

			mOperation.showLocalViewLoading();

		} else {
			FlybirdActionType type = new FlybirdActionType();
			JSONObject actionJson = new JSONObject(SETTING_CHANNEL_PARAMS);
			type.parseAction(actionJson);
			super.processEvent(type);
		}
	}

	@Override
	public void updateViewData(FlybirdWindowFrame frame) {
		// A frame without window data is ignored, and the view keeps what it showed before.
		if (frame.getmWindowData() != null) {
			super.updateViewData(frame);
			JSONObject dataJson = frame.getmWindowData().optJSONObject("data");
			if (dataJson.has("payments")) {
				JSONArray channelArray = dataJson.optJSONArray("payments");
				int length = channelArray.length();
				channels = new String[length];
				// Edit mode is sized to the channel count. For example, three payments give
				// startEditMode(3) and a three-element channels array.
				BlockEditModeUtil.getInstance().startEditMode(length);
				for (int i = 0; i < length; i++) {
					String name = channelArray.getString(i);
					channels[i] = name;

				}
				mAdapter.setList(channels);
				mAdapter.notifyDataSetChanged();
			}
			if (dataJson.has("switch_auto")) {
				isAutoChannel = dataJson.optBoolean("switch_auto");
			}
			final CheckBox autoChannel = (CheckBox) mLocalView.findViewById(ResUtils.getId("auto_channel_check"));
			final TextView channelText = (TextView) mLocalView.findViewById(ResUtils.getId("channel_label"));
			
			// The listener is attached before setChecked below. setChecked fires it only when the
			// box actually changes state, and in that case it also sets the live auto flag.
			autoChannel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						mListView.setVisibility(View.GONE);
						BlockEditModeUtil.getInstance().setIsAutoChannel(true);
						channelText.setText(ResUtils.getStringId("flybird_setting_channel_auto_label"));
					}else{
						mListView.setVisibility(View.VISIBLE);
						BlockEditModeUtil.getInstance().setIsAutoChannel(false);
						channelText.setText(ResUtils.getStringId("flybird_setting_channel_label"));
					}
					
				}
			});
			
			if(isAutoChannel){
				autoChannel.setChecked(true);
				mListView.setVisibility(View.GONE);
				// Records the received value as the default, separately from the live flag that
				// the listener sets.
				BlockEditModeUtil.getInstance().setIsAutoChannelDefault(true);
				channelText.setText(ResUtils.getStringId("flybird_setting_channel_auto_label"));
			}else{
				autoChannel.setChecked(false);
				mListView.setVisibility(View.VISIBLE);
				BlockEditModeUtil.getInstance().setIsAutoChannelDefault(false);
				channelText.setText(ResUtils.getStringId("flybird_setting_channel_label"));
			}
		}
	}

	@Override
	public void reShowSettingDialog() {
		// Posted to the UI thread. The parameters are rebuilt from the current shared state, and
		// any exception is logged rather than thrown.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject paramJson = prepareSaveData();
					showSettingDialog(mSPassWordPay, paramJson);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		});
	}

	/**
	 * 支付渠道是否修改过
	 */
	private boolean isSettingChange(){
		return BlockEditModeUtil.getInstance().isSubmitValueChange() 
				|| BlockEditModeUtil.getInstance().isAutoChannelChange();
	}
	
	@Override
	public boolean onBack() {
		boolean consumed = true;
		if (ExternalinfoUtil.isSettingChannelMode(mBizId)) {
			if (isSettingChange()) {
				JSONObject paramJson = prepareSaveData();
				// prepareSaveData always returns an object, so the choice comes down to
				// mAuthAction. With an auth action, the edits are attached as "param" with
				// nativeValidate true and then processed. Without one, the settings dialog is
				// shown.
				if (mAuthAction != null && paramJson != null) {
					paramJson.put("nativeValidate", true);
					mAuthAction.put("param", paramJson);
					FlybirdActionType type = new FlybirdActionType();
					type.parseAction(mAuthAction);
					super.processEvent(type);
				} else {
					showSettingDialog(mSPassWordPay, paramJson);
				}

			} else {
				consumed = false;
			}
		} else {
			// Outside setting-channel mode, back returns to the previous view and reports the
			// event as consumed, so the page does not finish.
			mOperation.preView("");
		}

		return consumed;
	}
	
	/**
	 * 在支付渠道本地化视图中准备存储设置数据
	 */
	private JSONObject prepareSaveData() {
		// Only changed values are added. For example, if only the auto switch was toggled, the
		// result is {"switch_auto": value}.
		JSONObject paramJson = new JSONObject();
		if (BlockEditModeUtil.getInstance().isSubmitValueChange()) {
			paramJson.put("channel",
					BlockEditModeUtil.getInstance().getSubmitValue());
		}
		if (BlockEditModeUtil.getInstance().isAutoChannelChange()) {
			paramJson.put("switch_auto",
					BlockEditModeUtil.getInstance().getAutoChannel());
		}

		return paramJson;
	}
}
