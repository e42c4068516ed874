/*
 * Supplies the device and app identifiers that the SSO login wrapper sends with remote requests.
 * Most values are read from the login SDK's data provider, device info and app info singletons
 * each time a getter is called, so they reflect whatever those sources hold then.
 */
package dorsarix.palm.android.utils.loginSDK;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.info.DeviceInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class DefaultSsoRemoteRequestParam implements ISsoRemoteRequestParam {

	@Override
	public String getTtid() {
		return DataProviderFactory.getDataProvider().getTTID();
	}

	@Override
	public String getImsi() {
		return DeviceInfo.getImsi();
	}

	@Override
	public String getImei() {
		return DeviceInfo.getImei();
	}

	@Override
	public String getDeviceId() {
		return DataProviderFactory.getDataProvider().getDeviceId();
	}

	@Override
	public String getAppKey() {
		return DataProviderFactory.getDataProvider().getAppkey();
	}

	@Override
	public String getApdid() {
		return AppInfo.getInstance().getApdid();
	}

	@Override
	public String getServerTime() {
		// Client clock in whole seconds as a decimal string, so 12345 ms becomes "12"; this is
		// local time, not a value read from a server.
		return (System.currentTimeMillis() / 1000) + "";
	}

	@Override
	public String getUmidToken() {
		return AppInfo.getInstance().getUmid();
	}

}
