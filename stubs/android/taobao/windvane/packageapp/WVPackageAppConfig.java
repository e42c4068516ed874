/*
 * Stand-in for WindVane's offline-package configuration (offline H5 packages are not served here).
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
