/*
 * Stand-in for WindVane's offline-package service: takes the configuration the app registers; no
 * offline package is served here.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppService {

    public static void registerWvPackageAppConfig(WVPackageAppConfig appConfig) {
    }
}
