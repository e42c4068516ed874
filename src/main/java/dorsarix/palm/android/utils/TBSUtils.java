/*
 * Sends a logged-in user's nick to TBS statistics, skipping null or empty names.
 */
package dorsarix.palm.android.utils;

import com.taobao.statistic.TBS;

/**
 * TBS统计相关工具类
 * 
 * 
 */
public class TBSUtils {

	/**
	 * 用户登录回调
	 * 
	 * @param userNick
	 * 		           用户名
	 */
	public static void onLoginApiCallback(String userNick) {
		if ( null != userNick && userNick.length() > 0) {
			TBS.updateUserAccount(userNick);
		}

	}

}
