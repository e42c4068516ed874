/*
 * Stand-in for the mtop client's file uploader. A task posts the file's bytes on a worker thread to the
 * stand-in server, {standin.url}/upload/{bizCode}?name={file name}, which keeps it and answers the address
 * to read it back from; the listener gets that address, or the failure. A task removed before it runs
 * is not sent.
 */
package mtopsdk.mtop.upload;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class FileUploadMgr {

    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    private final Set<UploadFileInfo> tasks = Collections.newSetFromMap(new ConcurrentHashMap<UploadFileInfo, Boolean>());

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    public void addTask(final UploadFileInfo info, final FileUploadBaseListener listener) {
        if (info == null || info.getFilePath() == null) {
            if (listener != null) {
                listener.onError("ANDROID_SYS_INVALID_PARAM", "no file");
            }
            return;
        }
        tasks.add(info);
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                if (!tasks.remove(info)) {
                    return;
                }
                try {
                    File file = new File(info.getFilePath());
                    HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(MtopBuilder.URL_PROPERTY)
                            + "/upload/" + URLEncoder.encode(String.valueOf(info.getBizCode()), "UTF-8") + "?name="
                            + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(Files.readAllBytes(file.toPath()));
                    out.close();
                    int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String answer = in == null ? "" : new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                    if (listener == null) {
                        return;
                    }
                    if (code == 200) {
                        listener.onFinish(info, answer.trim());
                    } else {
                        listener.onError("HTTP_" + code, answer);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError("ANDROID_SYS_NETWORK_ERROR", String.valueOf(e));
                    }
                }
            }
        });
    }

    public void removeTask(UploadFileInfo info) {
        tasks.remove(info);
    }
}
