/*
 * Caches whether the running app was built debuggable: init reads the FLAG_DEBUGGABLE bit from the
 * context's ApplicationInfo, and isDebug returns false until init has run successfully.
 */
package com.ali.user.mobile.core.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Debuggable
{
  private static boolean DEBUG = false;

  public static boolean isDebug()
  {
    return DEBUG;
  }

    public static void init(Context applicationContext) {
        try {
            ApplicationInfo app_info = applicationContext.getApplicationInfo();
            DEBUG = (app_info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
    }
}
