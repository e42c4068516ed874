/*
 * Stand-in for the UC WebView SDK's signature check: an archive passes when it is signed like the installed
 * package.
 */
package com.uc.webview.export.internal.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * Passes only a signed archive whose signatures equal the installed package's, in order; any
 * exception gives false.
 */
public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    public static boolean verify(String path, Context context, Context sdkContext, String pkg, Object unused) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Log.e("SignatureVerifier", "verify " + path, e);
            return false;
        }
    }
}
