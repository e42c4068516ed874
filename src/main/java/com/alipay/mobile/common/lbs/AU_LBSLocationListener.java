/*
 * Callback contract through which a caller receives each AU_LBSLocation update via
 * onLocationUpdate.
 */
package com.alipay.mobile.common.lbs;

public abstract interface AU_LBSLocationListener
{
  public abstract void onLocationUpdate(AU_LBSLocation location);
}
