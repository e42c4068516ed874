/*
 * The one stand-in server: it stands in for every remote service that the app and its SDK parts call (the
 * mtop gateway and the others that the parts add). A JDK HttpServer on 127.0.0.1; the state lives in
 * memory, seeded from customer.json beside this file (on the class path as standin/server/customer.json):
 * the customer, the sessions opened by logins, and what the clients leave (feedback, uploads). Each part
 * registers its routes with one line in routes(). Clients reach it through the system property
 * standin.url (url()); main() takes its port from the system property standin.port (default 0: any).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class StandInServer {

    /** A session lives this long after its login. */
    static final long SESSION_MILLIS = 2 * 60 * 60 * 1000L;

    private final HttpServer http;
    /** The customer, seeded from customer.json; orders change it. */
    public final JSONObject customer;
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
    /** Auto-login token -> the account it was issued to, issued with each session, revoked by its logout. */
    private final Map<String, JSONObject> autoLoginTokens = new ConcurrentHashMap<String, JSONObject>();
    private final KeyPair keyPair;
    private final Map<String, JSONArray> kept = new ConcurrentHashMap<String, JSONArray>();
    public final MtopGateway gateway = new MtopGateway(this);

    private StandInServer(int port) throws IOException {
        customer = JSON.parseObject(read(StandInServer.class.getResourceAsStream("customer.json")));
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        routes();
    }

    /** One line per part. */
    private void routes() {
        route("/gw/", gateway);
        AppApis.register(this);
        LoginApis.register(this);
        DeviceTokens.register(this);
        SsoApis.register(this);
        PushRoutes.register(this);
        route("/fonts/", new Fonts());
        UtAnalytics.register(this);
        TLogOrangeApis.register(this);
        CashierRoutes.register(this);
        route("/kept/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, kept(exchange.getRequestURI().getPath().substring("/kept/".length())).toJSONString());
            }
        });
        route("/upload/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String bizCode = exchange.getRequestURI().getPath().substring("/upload/".length());
                JSONObject file = new JSONObject();
                file.put("name", params(exchange.getRequestURI().getRawQuery()).get("name"));
                file.put("content", read(exchange.getRequestBody()));
                keep("upload/" + bizCode, file);
                reply(exchange, 200, url() + "/kept/upload/" + bizCode);
            }
        });
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(Integer.getInteger("standin.port", 0));
        System.out.println("standin.url=" + server.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /**
     * Opens a session for the account (the customer's login or a registered one), in the shape of a login
     * answer: sid, ecode, userId, nick, cookies, autoLoginToken (valid until the session's logout), logintime
     * and expires (seconds).
     */
    public JSONObject openSession(JSONObject login) {
        JSONObject session = new JSONObject();
        session.put("sid", newId());
        session.put("ecode", newId());
        session.put("userId", login.getString("userId"));
        session.put("nick", login.getString("nick"));
        session.put("cookies", login.getJSONArray("cookies"));
        session.put("autoLoginToken", newId());
        session.put("logintime", System.currentTimeMillis() / 1000);
        session.put("expires", (System.currentTimeMillis() + SESSION_MILLIS) / 1000);
        sessions.put(session.getString("sid"), session);
        autoLoginTokens.put(session.getString("autoLoginToken"), login);
        return session;
    }

    /** The account that an auto-login token was issued to; null for an unknown or revoked one. */
    public JSONObject autoLoginAccount(String token) {
        return token == null ? null : autoLoginTokens.get(token);
    }

    /** The open session of this sid; null for none, an unknown, closed or expired one. */
    public JSONObject session(String sid) {
        JSONObject session = sid == null ? null : sessions.get(sid);
        if (session != null && session.getLong("expires") * 1000 < System.currentTimeMillis()) {
            sessions.remove(sid);
            return null;
        }
        return session;
    }

    /** Closes the session and revokes its auto-login token. */
    public void closeSession(String sid) {
        JSONObject session = sid == null ? null : sessions.remove(sid);
        if (session != null) {
            autoLoginTokens.remove(session.getString("autoLoginToken"));
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The server's RSA public key: Base64 of its X.509 (DER) encoding. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Decrypts Base64 of RSA/ECB/PKCS1Padding made with publicKey(); null when it does not decrypt. */
    public String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** Keeps what a client left, under its kind; GET /kept/{kind} reads them back. */
    public void keep(String kind, Object item) {
        kept(kind).add(item);
    }

    public synchronized JSONArray kept(String kind) {
        JSONArray items = kept.get(kind);
        if (items == null) {
            items = new JSONArray();
            kept.put(kind, items);
        }
        return items;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The fields of a query or form text. */
    public static Map<String, String> params(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") || body.startsWith("[") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
