/*
 * Stand-in for the app's backend: a small in-memory HTTP server (JDK only, with Gson for JSON)
 * serving just the calls the app's Retrofit interfaces make, computing each answer from what
 * was stored. The build starts it before the tests on a free port and points the app's
 * "sydato.api.host" setting at it. Each area's calls live in a *Routes class registered below.
 */
package com.sydato.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final Gson GSON = new Gson();

    /** One call: answers with a status and a body to serialise (null for none). */
    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    static class Request {
        final Matcher path;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange exchange;

        Request(Matcher path, HttpExchange exchange) {
            this.path = path;
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        String group(int i) {
            return path.group(i);
        }

        JsonElement body() {
            return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        }

        private static String decode(String s) {
            return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply ok(Object body) {
        return new Reply(200, body);
    }

    static Reply error(int status, String message) {
        Map<String, String> body = new HashMap<>();
        body.put("error", message);
        return new Reply(status, body);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private final java.util.List<Route> routes = new java.util.ArrayList<>();

    /** Adds a call: the HTTP method and a regular expression matching the whole path. */
    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply = error(404, "no such call");
        String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                synchronized (this) {
                    reply = route.handler.handle(new Request(matcher, exchange));
                }
                break;
            }
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body instanceof byte[] ? (byte[]) reply.body : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        SpacesRoutes.register(backend);
        ProfileRoutes.register(backend);
        SurveyRoutes.register(backend);
        CheckInRoutes.register(backend);
        IdentityRoutes.register(backend);
        ScheduleRoutes.register(backend);
        GuestsRoutes.register(backend);
        server.createContext("/", backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }
}
