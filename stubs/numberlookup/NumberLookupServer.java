// Stand-in for the number look-up service (an HTTP API, part of the carrier sign-in) that turns a
// one-key login token into the phone's number. It runs on loopback and reads the number back out
// of a token made by the SDK stand-in (stubs/com/umeng/umverify); any other token gets 400.
package numberlookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class NumberLookupServer {

    private static final String TOKEN_PREFIX = "umtoken.";

    private final HttpServer server;

    public NumberLookupServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/mobile/info", this::handle);
        server.start();
    }

    /** Scheme, host and port, for the app's look-up setting. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String mobile = null;
        try {
            String token = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getString("token");
            if ("POST".equals(exchange.getRequestMethod()) && token.startsWith(TOKEN_PREFIX)) {
                mobile = new String(Base64.getUrlDecoder().decode(token.substring(TOKEN_PREFIX.length())),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // not a token from the SDK stand-in
        }
        String reply = mobile == null ? "{\"message\":\"invalid token\"}"
                : "{\"data\":{\"mobile\":" + JSONObject.quote(mobile) + "}}";
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(mobile == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
