package com.uc.webview.export.utility;

import android.content.Context;
import android.opengl.GLES20;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 内核文件工具: deleting core files, unpacking the core's 7z library archive, and the GL check for video
 * hardware acceleration.
 */
public class Utils {

    /**
     * Deletes the file, or the directory with all below it. keepRoot keeps the directory itself
     * (emptied); names listed in excludes are kept wherever they are.
     */
    public static void recursiveDelete(File file, boolean keepRoot, String[] excludes) {
        if (excludes != null && Arrays.asList(excludes).contains(file.getName())) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, false, excludes);
            }
        }
        if (!keepRoot) {
            file.delete();
        }
    }

    /**
     * Unpacks the 7z archive src into dstDir; a file already there is replaced only with overwrite.
     */
    public static void decompress(boolean overwrite, Context context, String src, String dstDir) throws IOException {
        SevenZFile archive = SevenZFile.builder().setFile(new File(src)).get();
        try {
            byte[] buffer = new byte[16 * 1024];
            for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
                File dst = new File(dstDir, entry.getName());
                if (!dst.getCanonicalPath().startsWith(new File(dstDir).getCanonicalPath() + File.separator)) {
                    throw new IOException("1008:Entry [" + entry.getName() + "] is outside of " + dstDir);
                }
                if (entry.isDirectory()) {
                    dst.mkdirs();
                    continue;
                }
                if (dst.exists() && !overwrite) {
                    continue;
                }
                dst.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(dst);
                try {
                    for (int n; (n = archive.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            archive.close();
        }
    }

    /**
     * Whether the current GL context has external OES textures (GL_OES_EGL_image_external), which
     * video hardware acceleration needs; false without a GL context.
     */
    public static boolean checkSupportSamplerExternalOES() {
        try {
            String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
            return extensions != null && extensions.contains("GL_OES_EGL_image_external");
        } catch (Throwable e) {
            return false;
        }
    }
}
