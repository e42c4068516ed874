/*
 * Tracks a user's edits on a settings screen, held in one shared, lazily created instance: a
 * reorderable channel list, a no-password value and an auto-channel flag. startEditMode seeds the
 * channel order and switchItem moves entries. The is...Change methods compare the current state
 * with the starting state, and the get...SubmitValue methods produce the strings to send. dispose
 * drops the shared instance, so the next getInstance starts again from defaults.
 */
package com.alipay.android.app.ui.quickpay.util;

public class BlockEditModeUtil {

	/**
	 * channels[position] holds the item's original index; an identity order such as [0,1,2] means
	 * nothing has moved.
	 */
	private int[] channels;

	/**
	 * -1 is the "not changed" marker that isNoPwdValueChange tests, so passing -1 to
	 * updateNoPwdValue counts as no change.
	 */
	private int mNoPwdValue = -1;// 修改的值，默认为-1，不修改
	private boolean mNoPwdFunOpen = false; // 免密功能是否打开,默认为不打开

	private boolean isAutoChannelDefault = false;// 是否自动选择支付渠道（初始值）
	private boolean isAutoChannel = false;// 是否自动选择支付渠道（修改之后值）

	private static BlockEditModeUtil util = null;

	public static BlockEditModeUtil getInstance() {
		if (util == null) {
			util = new BlockEditModeUtil();
		}

		return util;
	}

	public void dispose() {
		util = null;
	}

	public void setIsAutoChannelDefault(boolean auto) {
		isAutoChannelDefault = auto;
	}

	public void setIsAutoChannel(boolean auto) {
		isAutoChannel = auto;
	}

	/**
	 * 开始编辑
	 * 
	 * @param count
	 *            编辑的item数目
	 */
	public void startEditMode(int count) {
		// A count of zero keeps whatever order was there before instead of clearing it.
		if (count != 0) {
			channels = new int[count];
			for (int i = 0; i < count; i++) {
				channels[i] = i;
			}
		}
	}

	/**
	 * 渠道列表项的顺序是否改过
	 * 
	 * @return true 改过 false 没有改
	 */
	public boolean isSubmitValueChange() {
		if (channels != null) {
			int count = channels.length;
			for (int i = 0; i < count; i++) {
				if (channels[i] != i) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 免密设置是否改过
	 * 
	 * @return true 改过 false 没改过
	 */
	public boolean isNoPwdValueChange() {
		return mNoPwdValue != -1;
	}

	/**
	 * 自动选渠道的列表是否改过
	 * 
	 * @return true 改过 false 没改过
	 */
	public boolean isAutoChannelChange() {
		return isAutoChannelDefault != isAutoChannel;
	}

	public boolean getAutoChannel() {
		return isAutoChannel;
	}

	/**
	 * 交换位置
	 */
	public void switchItem(int from, int to) {
		// Moves rather than swaps: the entry at from is lifted out and the entries between shift
		// by one place. For example, [0,1,2,3] with from 0 and to 2 becomes [1,2,0,3], which
		// getSubmitValue returns as "1 2 0 3".
		if (from == to) {
			return;
		}
		if (channels != null && from < channels.length && to < channels.length) {
			if (from < to) {
				int tmp = channels[from];
				for (int i = from; i < to; i++) {
					channels[i] = channels[i + 1];
				}
				channels[to] = tmp;
			} else {
				int tmp = channels[from];
				for (int i = from; i > to; i--) {
					channels[i] = channels[i - 1];
				}
				channels[to] = tmp;
			}
		}
	}

	/**
	 * 排序的新的id序列
	 */
	public String getSubmitValue() {
		String ret = "";
		if (channels != null) {
			int count = channels.length;
			for (int i = 0; i < count; i++) {
				if (i != 0) {
					ret = ret + " ";
				}
				ret = ret + channels[i];
			}
		}
		return ret;
	}

	/**
	 * 获取修改过的NoPwd值
	 * 
	 * @return String
	 */
	public String getNopwdSubmitValue() {
		// Without an earlier updateNoPwdValue call this returns "-1".
		return mNoPwdValue + "";
	}

	public void updateNoPwdValue(int value) {
		mNoPwdValue = value;
	}

	public boolean ismNoPwdFunOpen() {
		return mNoPwdFunOpen;
	}

	public void setmNoPwdFunOpen(boolean mNoPwdFunOpen) {
		this.mNoPwdFunOpen = mNoPwdFunOpen;
	}

}
