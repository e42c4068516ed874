/*
 * The stand-in server's font files: GET /fonts/{name} serves the font of that name from fonts/ beside this
 * file (on the class path as standin/server/fonts/{name}); an unknown name gets 404. The icon-font loader
 * (com.elravio) loads its http(s) fonts from here in the tests.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Fonts implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/fonts/".length());
        InputStream in = name.matches("[\\w.-]+\\.ttf") ? Fonts.class.getResourceAsStream("fonts/" + name) : null;
        if (in == null) {
            StandInServer.reply(exchange, 404, "no font " + name);
            return;
        }
        ByteArrayOutputStream font = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            font.write(buffer, 0, n);
        }
        in.close();
        exchange.getResponseHeaders().set("Content-Type", "font/ttf");
        exchange.sendResponseHeaders(200, font.size());
        OutputStream out = exchange.getResponseBody();
        font.writeTo(out);
        out.close();
    }
}
