// Shared plumbing of the stand-in servers (BackendServer, SignInServer): a JDK HttpServer on
// 127.0.0.1 and a free port, requests parsed into Req, answers written from Reply. Not a stand-in
// itself.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class JsonServer {

    static final Gson GSON = new Gson();

    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1 and a free port; returns this. */
    public synchronized JsonServer start() {
        if (server != null) {
            return this;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, getClass().getSimpleName());
            thread.setDaemon(true);
            return thread;
        });
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /** "http://127.0.0.1:PORT/", ending with '/'. */
    public synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected abstract Reply handle(Req req) throws Exception;

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = handle(new Req(exchange));
        } catch (Fail fail) {
            reply = fail.reply;
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("reasonCode", "BAD_REQUEST");
            error.addProperty("description", String.valueOf(e.getMessage()));
            reply = Reply.json(e instanceof IllegalArgumentException || e instanceof IllegalStateException ? 400 : 500, error);
        }
        try {
            reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
            if (reply.body == null) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** One request: method, decoded path segments, query and form parameters, headers, body. */
    static final class Req {
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, String> query;
        final String body;
        private final HttpExchange exchange;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod().toUpperCase();
            for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
                if (!segment.isEmpty()) {
                    path.add(decode(segment));
                }
            }
            query = params(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The path matched against a pattern such as "accounts/ * /tickets" (no spaces); the
         *  segments under '*' in order, or null when it does not match. */
        List<String> match(String method, String pattern) {
            String[] parts = pattern.split("/");
            if (!this.method.equals(method) || parts.length != path.size()) {
                return null;
            }
            List<String> captured = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) {
                    captured.add(path.get(i));
                } else if (!parts[i].equals(path.get(i))) {
                    return null;
                }
            }
            return captured;
        }

        JsonObject json() {
            if (body.isBlank()) {
                throw new IllegalArgumentException("a JSON body is required");
            }
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                throw new IllegalArgumentException("the body must be a JSON object");
            }
            return element.getAsJsonObject();
        }

        Map<String, String> form() {
            return params(body);
        }

        String param(String name) {
            return query.get(name);
        }

        Double doubleParam(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : Double.valueOf(value);
        }

        private static Map<String, String> params(String raw) {
            Map<String, String> params = new LinkedHashMap<>();
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) {
                        params.put(decode(pair), "");
                    } else {
                        params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
            return params;
        }

        private static String decode(String value) {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
    }

    /** One answer: status, optional body and headers. */
    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply ok(JsonElement body) {
            return json(200, body);
        }

        static Reply html(int status, String body) {
            return new Reply(status, body.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }

        static Reply empty(int status) {
            return new Reply(status, null, null);
        }

        /** An error body in the backend's shape: {"reasonCode", "description"}. */
        static Reply error(int status, String reasonCode, String description) {
            JsonObject error = new JsonObject();
            error.addProperty("reasonCode", reasonCode);
            error.addProperty("description", description);
            return json(status, error);
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Thrown by a handler to answer with this reply. */
    static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
