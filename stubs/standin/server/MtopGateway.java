/*
 * The mtop gateway of the stand-in server, at /gw/{api}/{v}/ (GET or POST): the form or query field data
 * holds the request's fields as JSON; the headers x-sid, x-ecode, x-uid, x-devid, x-ttid, x-biz-id carry
 * the client's state. The answer is always the envelope {"api","v","ret":["CODE::message"],"data":{..}}.
 * Each api is one entry of the table (api(..)): a session api called without an open session gets
 * FAIL_SYS_SESSION_EXPIRED, an api not in the table FAIL_SYS_API_NOT_FOUND; a handler answers the data,
 * or throws Failure for a failed call. A part may add a header that every answer carries (header(..)).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class MtopGateway implements HttpHandler {

    /** Answers the data of one call. */
    public interface Api {
        Object answer(Call call);
    }

    /** A failed call: its ret reads CODE::message. */
    public static class Failure extends RuntimeException {
        final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: the request's fields, the client's headers, the session (null for none). */
    public static class Call {
        public final String api;
        public final String v;
        public final JSONObject data;
        public final JSONObject session;
        public final HttpExchange exchange;

        Call(String api, String v, JSONObject data, JSONObject session, HttpExchange exchange) {
            this.api = api;
            this.v = v;
            this.data = data;
            this.session = session;
            this.exchange = exchange;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private final StandInServer server;
    private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
    private final Map<String, Boolean> needSession = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Supplier<String>> headers = new ConcurrentHashMap<String, Supplier<String>>();

    MtopGateway(StandInServer server) {
        this.server = server;
    }

    public void api(String api, boolean session, Api handler) {
        apis.put(api, handler);
        needSession.put(api, session);
    }

    /** A header of every answer, its value taken from the server's state at the answer. */
    public void header(String name, Supplier<String> value) {
        headers.put(name, value);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/gw/".length()).split("/");
        String api = path[0];
        String v = path.length > 1 ? path[1] : null;
        Map<String, String> params = StandInServer.params(exchange.getRequestURI().getRawQuery());
        params.putAll(StandInServer.params(StandInServer.read(exchange.getRequestBody())));
        JSONObject envelope = new JSONObject();
        envelope.put("api", api);
        envelope.put("v", v);
        String ret;
        try {
            Api handler = apis.get(api);
            if (handler == null) {
                throw new Failure("FAIL_SYS_API_NOT_FOUND", "API不存在");
            }
            JSONObject session = server.session(exchange.getRequestHeaders().getFirst("x-sid"));
            if (needSession.get(api) && session == null) {
                throw new Failure("FAIL_SYS_SESSION_EXPIRED", "SESSION失效");
            }
            String data = params.get("data");
            JSONObject fields = data == null ? null : JSON.parseObject(data);
            Object answer;
            synchronized (server) {
                answer = handler.answer(new Call(api, v, fields == null ? new JSONObject() : fields, session, exchange));
            }
            envelope.put("data", answer == null ? new JSONObject() : answer);
            ret = "SUCCESS::调用成功";
        } catch (Failure e) {
            ret = e.code + "::" + e.getMessage();
        } catch (RuntimeException e) {
            ret = "FAIL_SYS_SERVICE_INNER_FAULT::" + e;
        }
        envelope.put("ret", Collections.singletonList(ret));
        synchronized (server) {
            for (Map.Entry<String, Supplier<String>> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue().get());
            }
        }
        StandInServer.reply(exchange, 200, envelope.toJSONString());
    }
}
