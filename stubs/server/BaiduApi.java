package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

/**
 * Stand-in server, Baidu speech area (Baidu's cloud can't be had), answered plainly as Baidu
 * answers, outside the app's envelope: /oauth/2.0/token hands a token to the client whose keys the
 * data file names (configinfo's "bdyy"); /server_api recognises speech for a token it handed out.
 * Its recognizer is plain: no words are recognised, each stretch of sound between pauses becomes
 * one syllable "啊", so the text's length follows the recording; silence gives an empty text.
 */
class BaiduApi {
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    static void register(AppServer server) {
        plain(server, "/oauth/2.0/token", (query, body) -> token(server, query));
        plain(server, "/server_api", (query, body) -> recognise(JSON.parseObject(body)));
    }

    private static JSONObject token(AppServer server, Map<String, String> query) {
        JSONObject keys = JSON.parseObject(server.data.getJSONObject("configinfo").getString("bdyy"));
        JSONObject answer = new JSONObject();
        if (!"client_credentials".equals(query.get("grant_type")) || !keys.getString("apiKey").equals(query.get("client_id"))
                || !keys.getString("secretKey").equals(query.get("client_secret"))) {
            answer.put("error", "invalid_client");
            answer.put("error_description", "unknown client id");
            return answer;
        }
        // Tokens handed out here stay valid for the server's whole life, while Baidu's expire
        // after the expires_in seconds given (30 days).
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer.put("access_token", token);
        answer.put("expires_in", 2592000);
        return answer;
    }

    private static JSONObject recognise(JSONObject request) {
        JSONObject answer = new JSONObject();
        if (!tokens.contains(request.getString("token"))) {
            answer.put("err_no", 3302);
            answer.put("err_msg", "authentication failed.");
            return answer;
        }
        // The format, channel, cuid and dev_pid fields are ignored, and the bytes are read as
        // 16-bit little-endian PCM, after a 44-byte header for a RIFF file, while Baidu also
        // decodes amr and m4a as format says; a missing speech field throws here instead of giving
        // an err_no.
        byte[] speech = Base64.getDecoder().decode(request.getString("speech"));
        if (speech.length != request.getIntValue("len")) {
            answer.put("err_no", 3300);
            answer.put("err_msg", "speech length mismatch.");
            return answer;
        }
        StringBuilder text = new StringBuilder();
        for (int i = syllables(speech, request.getIntValue("rate")); i > 0; i--) {
            text.append('啊');
        }
        JSONArray result = new JSONArray();
        result.add(text.toString());
        answer.put("err_no", 0);
        answer.put("err_msg", "success.");
        // Baidu's success answer also carries sn and corpus_no, which this one leaves out.
        answer.put("result", result);
        return answer;
    }

    /** Stretches of 20 ms frames louder than -36 dBFS, apart by 100 ms or more of quieter ones. */
    private static int syllables(byte[] speech, int rate) {
        int start = speech.length > 44 && new String(speech, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") ? 44 : 0;
        ByteBuffer pcm = ByteBuffer.wrap(speech, start, speech.length - start).order(ByteOrder.LITTLE_ENDIAN);
        int frame = Math.max(1, rate / 50), count = 0, quiet = 5;
        while (pcm.remaining() >= 2 * frame) {
            double sum = 0;
            for (int i = 0; i < frame; i++) {
                double v = pcm.getShort();
                sum += v * v;
            }
            if (Math.sqrt(sum / frame) > 500) {
                if (quiet >= 5) {
                    count++;
                }
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return count;
    }

    private static void plain(AppServer server, String path, BiFunction<Map<String, String>, String, JSONObject> endpoint) {
        server.http.createContext(path, exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            answer(exchange, endpoint.apply(query, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        });
    }

    private static void answer(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
