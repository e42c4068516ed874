package dorsarix.palm.android.utils.loginSDK;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.HistroyDataManager;

import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;

/**  
 * @Description: 登录SDK取应用信息（ttid、设备ID、版本）
 *
 */
public class TaobaoAppProvider extends DefaultAppProvider {

	public TaobaoAppProvider() {
		super(DorsaRixApplication.mAppContext);
		setTTID(CommonUtils.TTID);
	}

	/**
	 * 网关下发并缓存在本地的设备ID，未取到时用SDK默认值
	 */
	@Override
	public String getDeviceId() {
		String deviceId = HistroyDataManager.getUserPref(HistroyDataManager.APP_FILE, HistroyDataManager.KEY_DEVICEID, null);
		return TextUtils.isEmpty(deviceId) ? super.getDeviceId() : deviceId;
	}

	@Override
	public String getProductVersion() {
		return CommonUtils.getVersion_number();
	}
}
