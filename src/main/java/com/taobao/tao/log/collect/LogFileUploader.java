/*
 * Packs a single log file into a zip archive under the tmp directory of the TLog path and hands it
 * to the FileUploadMgr singleton as an upload task. uploadFile calls zipFile first and falls back
 * to the raw file path when zipping yields null, so the task always carries a path. The returned
 * UploadFileInfo is the handle that removeUploadTask later passes back to the same manager to drop
 * the task.
 */
package com.taobao.tao.log.collect;

import android.util.Log;

import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class LogFileUploader {
    /**
     * Fixed biz code stamped on every task created by uploadFile.
     */
    private static final String BIZCODE = "motu-debug-log";
    private static final String TAG = "TLog.LogFileUploader";

    public static UploadFileInfo uploadFile(String filePath, FileUploadBaseListener fileUploadBaseListener) {
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        // A null result means either no TLog path is set or zipping failed; in both cases the
        // original file is uploaded unzipped.
        String zipFile = zipFile(filePath);
        if (zipFile != null) {
            uploadFileInfo.setFilePath(zipFile);
        } else {
            uploadFileInfo.setFilePath(filePath);
        }
        uploadFileInfo.setBizCode(BIZCODE);
        Log.i(TAG, "the file " + uploadFileInfo.getFilePath() + " is addTask to the uploader thread!");
        // The same UploadFileInfo instance must be kept by the caller, since removeUploadTask
        // hands that object back to the manager.
        FileUploadMgr.getInstance().addTask(uploadFileInfo, fileUploadBaseListener);
        return uploadFileInfo;
    }

    public static void removeUploadTask(UploadFileInfo uploadFileInfo) {
        // A null handle is ignored, so callers may pass the result of a task that was never
        // created.
        if (uploadFileInfo != null) {
            FileUploadMgr.getInstance().removeTask(uploadFileInfo);
        }
    }

    /**
     * Zips the given file into the TLog "tmp" directory and returns the path of the archive,
     * or null if the log path is not set or zipping failed.
     */
    public static String zipFile(String fileName) {
        String result = null;
        File file = new File(fileName);
        try {
            // Without an initialized TLog path nothing is written and control falls through to
            // return null.
            if (TLogInitializer.getPath() != null) {
                File zipFileDir = new File(TLogInitializer.getPath() + File.separator + "tmp");
                if (!zipFileDir.exists()) {
                    zipFileDir.mkdirs();
                }
                TLogUtils.clearDir(zipFileDir);
                // The archive name is the source name plus ".log", e.g. /logs/app.tlog becomes
                // <path>/tmp/app.tlog.log.
                File zipFile = new File(zipFileDir.getAbsolutePath() + File.separator + file.getName() + ".log");
                // This is opened before the inner try, so a missing source file throws
                // FileNotFoundException to the outer catch and null is returned.
                FileInputStream fileInputStream = new FileInputStream(file);
                ZipOutputStream zipOutputStream = null;
                try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    zipOutputStream = new ZipOutputStream(bufferedOutputStream);
                    // The archive holds one entry named with the bare file name, without any
                    // directory part.
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        zipOutputStream.write(buffer, 0, read);
                        zipOutputStream.flush();
                    }
                    // If an IOException is thrown mid-copy, the streams are closed in the finally
                    // block; the error is only printed and null is returned.
                    bufferedInputStream.close();
                    zipOutputStream.close();
                    // Only a complete copy reaches this return; the finally block still closes
                    // both streams again, ignoring errors from the repeated close.
                    return zipFile.getAbsolutePath();
                } finally {
                    try {
                        fileInputStream.close();
                    } catch (IOException ignored) {
                    }
                    if (zipOutputStream != null) {
                        try {
                            zipOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
