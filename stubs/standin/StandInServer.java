/*
 * Stand-in for the servers this SDK talks to, which can't be reached here: one small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) on a free port. Each path the SDK calls is a route that works its answer
 * out from the request's query and form parameters and from what the stand-in keeps in memory.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** Works out the answer of one path from the request's parameters: a String is sent as it is, anything else as JSON. */
    public interface Route {
        Object answer(Map<String, String> params) throws Exception;
    }

    private HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private boolean offline;

    public StandInServer() throws IOException {
        bind(0);
    }

    private void bind(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Started from a daemon thread, so that the server's dispatcher thread is a daemon too and never holds the JVM. */
    public StandInServer start() {
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    /** Offline: the server stops and connections are refused; back online, it listens again on the same port. */
    public synchronized void setOffline(boolean offline) throws IOException {
        if (offline && !this.offline) {
            stop();
        } else if (!offline && this.offline) {
            bind(server.getAddress().getPort());
            start();
        }
        this.offline = offline;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to point the SDK's settings at, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestURI().getPath().replaceFirst("^/+", ""));
        int status = 200;
        String body;
        try {
            if (route == null) {
                status = 404;
                body = "not found";
            } else {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                Object answer = route.answer(params);
                body = answer instanceof String ? (String) answer : gson.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The JSON answer {code, msg} with the given extra fields. */
    public static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
