/*
 * Stand-in for the UC WebView SDK's description of a UC core package: its dex modules (path, odex dir) and
 * its library dir. A core is either given by a directory holding sdk_shell.jar, browser_if.jar and core.jar
 * ("specified") or an installed UC app; none is found when neither is there.
 */
package com.uc.webview.export.internal.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UCMPackageInfo {
    public String pkgName;
    public String soDirPath;
    public boolean isSpecified;
    public Pair<String, String> sdkShellModule;
    public Pair<String, String> browserIFModule;
    public Pair<String, String> coreImplModule;

    private UCMPackageInfo(Context context, String pkgName, String dexDir, String soDirPath, boolean isSpecified) {
        this.pkgName = pkgName;
        this.soDirPath = soDirPath;
        this.isSpecified = isSpecified;
        String odexDir = new File(context.getDir("ucmsdk", Context.MODE_PRIVATE), "odex_" + pkgName).getPath();
        sdkShellModule = new Pair<String, String>(new File(dexDir, "sdk_shell.jar").getPath(), odexDir);
        browserIFModule = new Pair<String, String>(new File(dexDir, "browser_if.jar").getPath(), odexDir);
        coreImplModule = new Pair<String, String>(new File(dexDir, "core.jar").getPath(), odexDir);
    }

    public static List<UCMPackageInfo> getUninstalledUCMPackageInfos(Context context, File dexDir, String soPath, Object unused) {
        List<UCMPackageInfo> list = new ArrayList<UCMPackageInfo>();
        if (new File(dexDir, "sdk_shell.jar").exists() && new File(dexDir, "browser_if.jar").exists()
                && new File(dexDir, "core.jar").exists()) {
            list.add(new UCMPackageInfo(context, "specified", dexDir.getPath(), soPath, true));
        }
        return list;
    }

    public static List<UCMPackageInfo> getInstalledUCMPackageInfos(Context context, String pkg, boolean grantAllBuilds) {
        List<UCMPackageInfo> list = new ArrayList<UCMPackageInfo>();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            list.add(new UCMPackageInfo(context, pkg, info.dataDir + "/ucmsdk", info.nativeLibraryDir, false));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("UCMPackageInfo", pkg + " is not installed.");
        }
        return list;
    }
}
