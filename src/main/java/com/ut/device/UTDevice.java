/*
 * Static helpers that expose device identifiers, delegating to a device manager and to a utdid
 * helper class.
 */
package com.ut.device;

import android.content.Context;

import com.taobao.statistic.common.device.DeviceInfo;
import com.taobao.statistic.common.device.DeviceManager;

public class UTDevice {
  public static DeviceInfo getDevice(Context context)
  {
    return DeviceManager.getDevice(context);
  }
  
  public static String getUtdid(Context context)
  {
    // The fully qualified name is needed because that class has the same simple name as this one.
    return com.ta.utdid2.device.UTDevice.getUtdid(context);
  }
  
  public static String getUtImei(Context context)
  {
    DeviceInfo device = DeviceManager.getDevice(context);
    // Without device info, a fixed placeholder string is returned rather than null; getUtImsi does
    // the same.
    if (device == null) {
      return "000000000000000";
    }
    return device.getImei();
  }
  
  public static String getUtImsi(Context context)
  {
    DeviceInfo device = DeviceManager.getDevice(context);
    if (device == null) {
      return "000000000000000";
    }
    return device.getImsi();
  }
}
