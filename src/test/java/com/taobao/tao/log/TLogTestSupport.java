/*
 * Test helpers that bring the TLog logger up as the app does, drive it with parsed commands and
 * check the results in two places. The first is the replies and uploads the StandInServer keeps,
 * which are fetched over HTTP as JSON arrays. The second is the encrypted .tlog files on disk,
 * which are decoded here. command and waitForReply poll the server's kept replies and idle the
 * Robolectric main looper between polls, so work queued on the main thread runs. Tests call
 * startLogger first, because logging and file reading rely on the initializer it sets up.
 */
package com.taobao.tao.log;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Starts the logger the way the app does, reads its files and what the stand-in server kept. */
final class TLogTestSupport {

    /**
     * App key handed to the logger. readLogFile looks up the decryption secret by the app key
     * written in each file header, so the keys object in the security static data needs an entry
     * for whatever key the header carries.
     */
    static final String APP_KEY = "10000001";

    private TLogTestSupport() {
    }

    /**
     * Repeats the app's start sequence: initializer with the app and the palm module, then app key
     * and utdid, then the controller instance from getInstance is initialized and registered back
     * with the initializer.
     */
    static void startLogger() {
        TLogInitializer.init(RuntimeEnvironment.getApplication(), null, "palm");
        TLogInitializer.setAppKey(APP_KEY);
        TLogInitializer.setUtdid("utdid-1");
        TLogController.getInstance().init(RuntimeEnvironment.getApplication());
        TLogInitializer.setTLogController(TLogController.getInstance());
    }

    /** Runs the command and waits until the server keeps the reply with this command id. */
    static JSONObject command(StandInServer server, String json, int replyCommand) throws Exception {
        // Counts matching replies before sending. A reply with the same id left from an earlier
        // command is then not taken for this one; the new reply sits at index before.
        int before = replies(server, replyCommand).size();
        TLogCommandPareser.parseCommond(json, null, "mtop");
        return waitForReply(server, replyCommand, before);
    }

    static JSONObject waitForReply(StandInServer server, int replyCommand, int before) throws Exception {
        // Polls up to 200 times about 50 ms apart, roughly ten seconds, before failing. Each round
        // idles the main looper so work the logger posted there runs; without that, a reply sent
        // from main-thread work would never arrive.
        for (int i = 0; i < 200; i++) {
            JSONArray replies = replies(server, replyCommand);
            // With before = 2, a third kept reply ends the wait and index 2, the first new one, is
            // returned; any later replies are ignored.
            if (replies.size() > before) {
                return replies.getJSONObject(before);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no reply " + replyCommand);
    }

    /**
     * Keeps the server's order and filters on the integer command field; fastjson's getIntValue
     * reads a missing field as 0.
     */
    static JSONArray replies(StandInServer server, int replyCommand) throws Exception {
        JSONArray result = new JSONArray();
        for (Object reply : kept(server, "tlog/replies")) {
            if (((JSONObject) reply).getIntValue("command") == replyCommand) {
                result.add(reply);
            }
        }
        return result;
    }

    /**
     * kind is a path under /kept/ on the server, such as tlog/replies or upload/motu-debug-log.
     * The body must be a JSON array, since it is parsed as one.
     */
    static JSONArray kept(StandInServer server, String kind) throws Exception {
        return JSON.parseArray(http(server, "GET", "/kept/" + kind, null));
    }

    /**
     * The body is written as UTF-8 only when non-null, so GETs pass null. An error status makes
     * getInputStream throw.
     */
    static String http(StandInServer server, String method, String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // The \A delimiter makes Scanner return the whole response as one token; an empty body
        // makes next() throw.
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Waits until the logger's queue is written, flushes its buffer and reads every log file's lines. */
    static String readLogs() throws Exception {
        // Fixed delays, not a handshake: the first gives the writer time to drain its queue, the
        // second time to write the flushed buffer.
        Thread.sleep(300);
        com.taobao.tao.log.file.LogCache.getInstance().flushBuffer();
        Thread.sleep(300);
        StringBuilder text = new StringBuilder();
        File[] files = new File(TLogInitializer.getPath()).listFiles();
        // Sorting puts files in name order, so text from several files comes out in a stable
        // order.
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".tlog")) {
                text.append(readLogFile(file));
            }
        }
        return text.toString();
    }

    /** A .tlog file: magic, version 4, app key, {1,2}, then chunks of a 4-byte length and the encrypted lines. */
    static String readLogFile(File file) throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        byte[] magic = new byte[4];
        in.readFully(magic);
        if (!"TLOG".equals(new String(magic, StandardCharsets.US_ASCII)) || in.readByte() != 4) {
            throw new AssertionError("no log file header in " + file);
        }
        // The app key length is one signed byte, so keys of up to 127 bytes read correctly; a
        // larger stored length reads as negative and the array creation throws.
        byte[] appKey = new byte[in.readByte()];
        in.readFully(appKey);
        if (in.readByte() != 1 || in.readByte() != 2) {
            throw new AssertionError("bad header end in " + file);
        }
        // The AES key is the first 16 bytes of the SHA-256 of the secret, so decryption is AES-128
        // in ECB mode.
        String secret = SecurityGuardManager.staticData().getJSONObject("keys").getString(new String(appKey, "UTF-8"));
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder text = new StringBuilder();
        // Each chunk is decrypted on its own with doFinal, so every chunk must be a complete
        // padded ciphertext. Reading stops when no bytes remain.
        while (in.available() > 0) {
            byte[] chunk = new byte[in.readInt()];
            in.readFully(chunk);
            text.append(new String(cipher.doFinal(chunk), StandardCharsets.UTF_8));
        }
        in.close();
        return text.toString();
    }
}
