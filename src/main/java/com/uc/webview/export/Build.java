package com.uc.webview.export;

import com.uc.webview.export.annotations.Api;

/**
 * 版本信息: this SDK's profile and product, and the UC core that SetupTask has found (empty until then).
 */
@Api
public class Build {
    public static String UCM_VERSION = "";
    public static String UCM_SUPPORT_SDK_MIN = "";
    public static String CORE_VERSION = "";
    public static String CORE_TIME = "";
    public static final String SDK_PROFILE_ID = "0";
    public static final String SDK_PRD = "ucsdk";

    @Api
    public static class Version {
        // The API level of the core's shell; 1 when the shell does not give one.
        public static int API_LEVEL = 0;
    }
}
