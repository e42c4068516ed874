package dorsarix.palm.android.utils.loginSDK;

import dorsarix.palm.android.utils.MyLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**  
 * @Description: 登录SDK事件广播（打开、成功、失败、取消、初始化完成）；跳转由LoginCaller完成，这里只记录
 *
 */
public class TaobaoActionReceiver extends BroadcastReceiver {
	private static MyLogger logger = MyLogger.getLogger(TaobaoActionReceiver.class.getName());

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.info("login sdk action: " + intent.getAction());
	}
}
