/*
 * Callback contract for receiving a Location together with a flag passed in as changed.
 */
package com.alipay.mobile.framework.lbsinfo;

import com.alipay.mobilelbs.common.service.facade.vo.Location;

public abstract interface AU_LBSInfoListener
{
  public abstract void onLBSInfoChanged(Location location, boolean changed);
}
