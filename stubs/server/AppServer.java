package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvono.youth.voice.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (it can't be had): an in-memory HTTP server on the JDK's
 * com.sun.net.httpserver, on a free loopback port. It opens the envelope NetWork sends
 * ({"data": CryptoUtils text of {"data": ..., "query": device map}}), finds the user by the token of
 * the Authorization header, lets the endpoint compute the answer from the request and its state, and
 * answers {"data": CryptoUtils text of {"error", "message", "data"}}, the BaseItem the app parses. A
 * token it does not know gets HTTP 401 with error 401 and message "401".
 *
 * Endpoints live in one class per area (UserApi, ConfigApi, EventApi, ...), each registering its
 * paths in register(AppServer); start() lists the areas, one line each. What it serves as
 * configuration is the data file stubs/server/data.json, where "${base}" stands for its own URL.
 */
public class AppServer {

    /** Computes the reply's data (a String, or an object sent as JSON, or a Reply) from a request. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A reply with its own error code and message. */
    public static class Reply {
        final int error;
        final String message;
        final Object data;

        public Reply(int error, String message, Object data) {
            this.error = error;
            this.message = message;
            this.data = data;
        }
    }

    /** Thrown for a request that needs a user and has none: HTTP 401. */
    public static class Unauthorized extends RuntimeException {
    }

    public static class User {
        public final String id;
        public String name;
        /** VIP until then (ms since 1970); only a test's own call changes it. */
        public long vipExpire;

        User(String id) {
            this.id = id;
            this.name = "用户" + id;
        }

        public boolean isVip() {
            return vipExpire > System.currentTimeMillis();
        }
    }

    public static class Request {
        public final String path;
        /** The token of the Authorization header, "" without one. */
        public final String token;
        public final User user;
        /** The device map NetWork sends with each request (empty outside the envelope). */
        public final JSONObject query;
        /** The caller's data out of the envelope, or the whole body when it is not an envelope. */
        public final String data;
        /** The request's body as it came (a multipart upload's bytes). */
        public byte[] body;

        Request(String path, String token, User user, JSONObject query, String data) {
            this.path = path;
            this.token = token;
            this.user = user;
            this.query = query;
            this.data = data;
        }

        public User user() {
            if (user == null) {
                throw new Unauthorized();
            }
            return user;
        }
    }

    private static AppServer server;

    final HttpServer http;
    public final String baseUrl;
    public final JSONObject data;
    /** Users by token, and by device (the device map's "ai", "oaid" or "imei"). */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> devices = new ConcurrentHashMap<>();
    private final Map<String, Request> lastRequests = new ConcurrentHashMap<>();
    private int lastUserId = 10000000;

    /** Starts the server once; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new AppServer();
            UserApi.register(server);
            ConfigApi.register(server);
            EventApi.register(server);
            BaiduApi.register(server);
            AccountApi.register(server);
            SoundModelApi.register(server);
            VoiceApi.register(server);
            MusicApi.register(server);
            PayApi.register(server);
            server.http.createContext("/static/", server::serveFile);
            server.http.start();
        }
        return server.baseUrl;
    }

    public static AppServer get() {
        return server;
    }

    private AppServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** An endpoint; a request with a token the server does not know gets 401. */
    public void register(String path, Endpoint endpoint) {
        http.createContext(path, exchange -> handle(exchange, path, endpoint, true));
    }

    /** A path answered by its own handler, outside the envelope (files the server serves). */
    public void registerRaw(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** An endpoint that takes any token (the login). */
    public void registerPublic(String path, Endpoint endpoint) {
        http.createContext(path, exchange -> handle(exchange, path, endpoint, false));
    }

    /** The last request that reached path, null before any. */
    public Request lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** The files of stubs/server/static (placeholder art the data file links to). */
    private void serveFile(HttpExchange exchange) throws IOException {
        java.nio.file.Path file = Paths.get("stubs/server", exchange.getRequestURI().getPath());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized User newUser() {
        return new User(String.valueOf(++lastUserId));
    }

    private void handle(HttpExchange exchange, String path, Endpoint endpoint, boolean checkToken) throws IOException {
        int status = 200;
        Reply reply;
        try {
            if (!exchange.getRequestURI().getPath().equals(path)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String token = header == null || header.trim().isEmpty() ? "" : header.trim().replaceAll(".*\\s", "");
            byte[] body = read(exchange.getRequestBody());
            Request request = open(path, token, users.get(token), new String(body, StandardCharsets.UTF_8));
            request.body = body;
            lastRequests.put(path, request);
            if (checkToken && !token.isEmpty() && request.user == null) {
                throw new Unauthorized();
            }
            Object answer = endpoint.answer(request);
            reply = answer instanceof Reply ? (Reply) answer : new Reply(0, "", answer);
        } catch (Unauthorized e) {
            status = 401;
            reply = new Reply(401, "401", "");
        } catch (Exception e) {
            status = 500;
            reply = new Reply(500, String.valueOf(e), "");
        }
        JSONObject item = new JSONObject();
        item.put("error", reply.error);
        item.put("message", reply.message);
        item.put("data", reply.data instanceof String ? reply.data : JSON.toJSONString(reply.data));
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("data", CryptoUtils.encode(CryptoUtils.encrypt(item.toJSONString().replace("${base}", baseUrl), CryptoUtils.getKey())));
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request open(String path, String token, User user, String body) {
        String plain = null;
        try {
            plain = CryptoUtils.decrypt(JSON.parseObject(body).getString("data"), CryptoUtils.getKey());
        } catch (Exception e) {
            // not an envelope
        }
        if (plain == null) {
            return new Request(path, token, user, new JSONObject(), body);
        }
        JSONObject inner = JSON.parseObject(plain);
        JSONObject query = JSON.parseObject(inner.getString("query"));
        return new Request(path, token, user, query == null ? new JSONObject() : query, inner.getString("data"));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
