package com.uc.webview.export.utility.download;

import java.io.File;

/**
 * 内核更新任务: the errors of an update (errors[1]: its download), and whether a core file in a
 * directory is complete.
 */
public class UpdateTask {
    // The unpack lock of SetupTask.extractWebCoreLibraryIfNeeded: present while unpacking runs.
    private static final String LOCK_PKG_EXTRACTING = "0ec41bd4a70f6449cf48c0bdb8f02b9a";

    public final Throwable[] errors = new Throwable[2];

    /**
     * A download of name into dir is finished when the file is there and no unpacking is under way.
     */
    public static boolean isFinished(File dir, String name) {
        return new File(dir, name).isFile() && !new File(dir, LOCK_PKG_EXTRACTING).exists();
    }
}
