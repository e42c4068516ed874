/*
 * Reports the device location on request: reportAlipayInfo checks the report-degrade flag, then
 * starts a background thread that checks it again, reads a Location from the data provider and
 * passes it to ReportLocationServiceImpl. The flag is read only when the data provider is a
 * DefaultAppProvider; otherwise reporting goes ahead.
 */
package com.ali.user.mobile.app.common.init;

import com.ali.user.mobile.app.report.ReportLocationServiceImpl;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.pnf.dex2jar;

/**
 * 
 * @ClassName: SDKReport
 * @Description: 信息上报
 * 
 */
public class SDKReport {
	private static final String TAG = "SDKReport";
	
	/**
	 * Created when the class loads, so getInstance needs no locking and every caller gets the same
	 * object.
	 */
	private static final SDKReport instance = new SDKReport();
	
	private SDKReport(){};
	
	public static SDKReport getInstance() {
		return instance;
	}
	
	/**
	 * 上报支付宝信息
	 */
	public void reportAlipayInfo() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if (checkReportDegrade()) {
			// 降级状态
			return;
		}

		// Each call starts its own thread, so the RPC made by reportLocation never blocks the
		// caller.
		new Thread(new Runnable() {

			@Override
			public void run() {
				dex2jar.b(dex2jar.a() ? 1 : 0);
				try{
					if (checkReportDegrade()) {
						// 子线程中再次检查降级状态
						return;
					}
					AliUserLog.d(TAG, "alipay reportDeviceInfo, apdid=" + AppInfo.getInstance().getApdid());
					
					// A null location means nothing is sent and the thread just ends.
					Location loc = DataProviderFactory.getDataProvider().getLocation();
					if(loc != null){
						new ReportLocationServiceImpl().reportLocation(loc);
					}
				}catch(RpcException e){
					AliUserLog.e(TAG, e.getMessage());
				}catch(Throwable e){
					AliUserLog.e(TAG, e.getMessage());
				}
			}

		}).start();
	}
	
	
	private boolean checkReportDegrade() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		boolean reportDegrade = false;
		if (DataProviderFactory.getDataProvider() != null 
				&& DataProviderFactory.getDataProvider() instanceof DefaultAppProvider) {
			reportDegrade = ((DefaultAppProvider)DataProviderFactory.getDataProvider()).isReportDegrade();
		}
		return reportDegrade;
	}
}
