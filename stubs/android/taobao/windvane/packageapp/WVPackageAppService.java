/*
 * Stand-in for WindVane's offline-package service: keeps the configuration the app registers.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppService {

    private static WVPackageAppConfig config;

    public static void registerWvPackageAppConfig(WVPackageAppConfig appConfig) {
        config = appConfig;
    }
}
