/*
 * The logging library's and the config center's services on the stand-in server.
 *
 * Remote debugging (TLog): the tasks of customer.json ("tlog") wait from the start (one turns logging on at INFO for an
 * hour); a developer queues more with POST /tlog/task (the command JSON, optionally with
 * traceMode and strategy); the client asks mtop.tlog.query.taskStatus whether a task waits (once a start), fetches
 * it with mtop.tlog.query.getTask and answers each command through mtop.tlog.query.putTaskRes (kept as tlog/replies).
 * In BATCH mode the client fetches once; in REALTIME mode it fetches every queryFrequency seconds until returnTime
 * is up, so the status says REALTIME when more than one task waits (unless the task names its mode).
 * The data fields of these apis are RC4 (key t_remote_debugger) then Base64, as TLogUtils.encrypt writes them.
 * The real-time log channel posts its batches to /push2.do (multipart, content = gzip of the RC4 text): the lines
 * are kept as tlog/realtime. Log files come through the upload route (upload/motu-debug-log).
 *
 * Config center (Orange): the namespaces are seeded from customer.json ("orange"); POST /orange/publish
 * {name, content, loadLevel} publishes a new version of one. mtop.orange.index answers the index (a JSON text),
 * mtop.orange.config the config of a namespace, and GET /orange/cdn/{name}-{version} or /orange/cdn/index the
 * same texts as CDN files, whose md5 the index carries. Every gateway answer carries the notice of the index
 * (header x-orange-index: {"cdn": the index file's URL, "md5"}), which tells a running client of a new one.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.server.MtopGateway.Call;
import standin.server.MtopGateway.Failure;

class TLogOrangeApis {

    private static final String KEY = "t_remote_debugger";

    private final StandInServer server;
    private final Deque<JSONObject> tasks = new ArrayDeque<JSONObject>();
    private int lastTaskId = 0;
    /** name -> {name, version, createTime, content, loadLevel} */
    private final Map<String, JSONObject> namespaces = new LinkedHashMap<String, JSONObject>();
    private int indexVersion = 1;
    private long indexTime = System.currentTimeMillis();

    private TLogOrangeApis(StandInServer server) {
        this.server = server;
        JSONObject orange = server.customer.getJSONObject("orange");
        JSONArray seeded = orange == null ? new JSONArray() : orange.getJSONArray("namespaces");
        for (int i = 0; i < seeded.size(); i++) {
            publish(seeded.getJSONObject(i));
        }
        JSONObject tlog = server.customer.getJSONObject("tlog");
        JSONArray waiting = tlog == null ? new JSONArray() : tlog.getJSONArray("tasks");
        for (int i = 0; i < waiting.size(); i++) {
            queue(waiting.getJSONObject(i));
        }
    }

    static void register(StandInServer server) {
        final TLogOrangeApis a = new TLogOrangeApis(server);
        MtopGateway g = server.gateway;
        g.api("mtop.tlog.query.taskStatus", false, a::taskStatus);
        g.api("mtop.tlog.query.getTask", false, a::getTask);
        g.api("mtop.tlog.query.putTaskRes", false, a::putTaskRes);
        g.api("mtop.orange.index", false, c -> a.indexText());
        g.api("mtop.orange.config", false, a::config);
        g.header("x-orange-index", a::indexNotice);
        server.route("/tlog/task", e -> {
            JSONObject task = JSON.parseObject(StandInServer.read(e.getRequestBody()));
            StandInServer.reply(e, 200, a.queue(task).toJSONString());
        });
        server.route("/push2.do", a::realtime);
        server.route("/orange/publish", e -> {
            JSONObject published;
            synchronized (server) {
                try {
                    published = a.publish(JSON.parseObject(StandInServer.read(e.getRequestBody())));
                } catch (IllegalArgumentException ex) {
                    StandInServer.reply(e, 400, ex.getMessage());
                    return;
                }
            }
            StandInServer.reply(e, 200, published.toJSONString());
        });
        server.route("/orange/cdn/", a::cdn);
    }

    /* ---------------- TLog ---------------- */

    private synchronized JSONObject queue(JSONObject task) {
        task.put("taskId", ++lastTaskId);
        task.put("session", StandInServer.newId());
        if (!task.containsKey("serialNumber")) {
            task.put("serialNumber", lastTaskId);
        }
        tasks.add(task);
        return with(new JSONObject(), "taskId", lastTaskId);
    }

    /** The mode and strategy of fetching the waiting tasks; no data when none waits. */
    private synchronized Object taskStatus(Call c) {
        decode(c.data.getString("data"));
        JSONObject task = tasks.peek();
        if (task == null) {
            return null;
        }
        JSONObject strategy = task.containsKey("strategy") ? task.getJSONObject("strategy")
                : JSON.parseObject("{\"returnTime\":600,\"executeTimes\":1,\"queryFrequency\":10,\"security\":\"\"}");
        String mode = task.containsKey("traceMode") ? task.getString("traceMode") : tasks.size() > 1 ? "REALTIME" : "BATCH";
        JSONObject status = with(new JSONObject(), "data", with(with(new JSONObject(), "traceMode", mode), "strategy", strategy));
        status.put("taskId", task.getString("taskId"));
        status.put("session", task.getString("session"));
        return with(new JSONObject(), "data", encode(status.toJSONString()));
    }

    /** Hands out the next waiting command; no data when none waits. */
    private synchronized Object getTask(Call c) {
        decode(c.data.getString("data"));
        JSONObject task = tasks.poll();
        if (task == null) {
            return null;
        }
        JSONObject command = new JSONObject();
        command.putAll(task);
        command.remove("traceMode");
        command.remove("strategy");
        return with(new JSONObject(), "data", encode(command.toJSONString()));
    }

    private Object putTaskRes(Call c) {
        JSONObject reply = JSON.parseObject(decode(c.data.getString("data")));
        if (reply == null) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "回执为空");
        }
        server.keep("tlog/replies", reply);
        return null;
    }

    /** A batch of the real-time channel: the multipart fields, content gunzipped and decrypted into its lines. */
    private void realtime(HttpExchange e) throws IOException {
        byte[] body = readBytes(e.getRequestBody());
        String type = e.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? null : type.replaceAll(".*boundary=", "");
        JSONObject batch = new JSONObject();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : boundary == null ? new String[0] : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]+)\"").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if ("content".equals(name.group(1))) {
                try {
                    batch.put("lines", new String(rc4(readBytes(new GZIPInputStream(new ByteArrayInputStream(value)))),
                            StandardCharsets.UTF_8));
                } catch (IOException | GeneralSecurityException ex) {
                    StandInServer.reply(e, 400, "content is no gzip of the log");
                    return;
                }
            } else {
                batch.put(name.group(1), java.net.URLDecoder.decode(new String(value, StandardCharsets.UTF_8), "UTF-8"));
            }
        }
        if (!batch.containsKey("lines")) {
            StandInServer.reply(e, 400, "no content");
            return;
        }
        server.keep("tlog/realtime", batch);
        StandInServer.reply(e, 200, "{\"success\":true}");
    }

    private static String encode(String text) {
        try {
            return Base64.getEncoder().encodeToString(rc4(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String data) {
        if (data == null) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "data为空");
        }
        try {
            return new String(rc4(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new Failure("FAIL_BIZ_PARAM_ERROR", "data无法解密");
        }
    }

    /** RC4 both ways. */
    private static byte[] rc4(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        return cipher.doFinal(data);
    }

    /* ---------------- Orange ---------------- */

    /** A new version of the namespace; the index moves on with it. */
    private JSONObject publish(JSONObject input) {
        String name = input == null ? null : input.getString("name");
        if (name == null || input.getJSONObject("content") == null) {
            throw new IllegalArgumentException("name and content are needed");
        }
        JSONObject old = namespaces.get(name);
        JSONObject ns = new JSONObject();
        ns.put("name", name);
        ns.put("version", String.valueOf(old == null ? 1 : Long.parseLong(old.getString("version")) + 1));
        ns.put("createTime", String.valueOf(System.currentTimeMillis()));
        ns.put("content", input.getJSONObject("content"));
        ns.put("loadLevel", input.containsKey("loadLevel") ? input.getString("loadLevel") : "DEFAULT");
        namespaces.put(name, ns);
        indexVersion++;
        indexTime = System.currentTimeMillis();
        return ns;
    }

    private String configText(JSONObject ns) {
        JSONObject config = new JSONObject();
        for (String field : new String[] {"name", "version", "createTime", "content"}) {
            config.put(field, ns.get(field));
        }
        return config.toJSONString();
    }

    private String indexText() {
        JSONArray list = new JSONArray();
        for (JSONObject ns : namespaces.values()) {
            JSONObject item = new JSONObject();
            item.put("name", ns.getString("name"));
            item.put("type", "STANDARD");
            item.put("version", ns.getString("version"));
            item.put("resourceId", ns.getString("name") + "-" + ns.getString("version"));
            item.put("md5", md5(configText(ns)));
            item.put("loadLevel", ns.getString("loadLevel"));
            list.add(item);
        }
        JSONObject index = new JSONObject();
        index.put("appIndexVersion", String.valueOf(indexVersion));
        index.put("versionIndexVersion", String.valueOf(indexVersion));
        index.put("cdn", server.url() + "/orange/cdn");
        index.put("createTime", String.valueOf(indexTime));
        index.put("namespaces", list);
        return index.toJSONString();
    }

    private String indexNotice() {
        JSONObject notice = with(new JSONObject(), "cdn", server.url() + "/orange/cdn/index");
        return with(notice, "md5", md5(indexText())).toJSONString();
    }

    private Object config(Call c) {
        JSONObject ns = namespaces.get(c.data.getString("name"));
        if (ns == null) {
            throw new Failure("FAIL_BIZ_NAMESPACE_NOT_EXIST", "配置不存在");
        }
        return configText(ns);
    }

    /** The index, or a namespace's config at the version its resource id names. */
    private void cdn(HttpExchange e) throws IOException {
        String resource = e.getRequestURI().getPath().substring("/orange/cdn/".length());
        String text = null;
        synchronized (server) {
            if ("index".equals(resource)) {
                text = indexText();
            }
            for (JSONObject ns : namespaces.values()) {
                if (resource.equals(ns.getString("name") + "-" + ns.getString("version"))) {
                    text = configText(ns);
                }
            }
        }
        StandInServer.reply(e, text == null ? 404 : 200, text == null ? "no such resource" : text);
    }

    /** Lower-case hex md5 of the UTF-8 text, as the client checks it. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static JSONObject with(JSONObject object, String key, Object value) {
        object.put(key, value);
        return object;
    }
}
