package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvono.youth.voice.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server, sound-model area: the AI voice styles and TTS languages (from the data file), and
 * the conversion tasks. An upload (multipart: the sound under "file", the encrypted request under
 * "data") becomes a task of its user; the task is processing at its first poll and done from the
 * second, its result the uploaded sound served back (the voice conversion itself is not rebuilt).
 */
class SoundModelApi {

    static class Task {
        final int id;
        final AppServer.User user;
        final JSONObject post;
        final byte[] sound;
        final long createTime = System.currentTimeMillis();
        int polls;

        Task(int id, AppServer.User user, JSONObject post, byte[] sound) {
            this.id = id;
            this.user = user;
            this.post = post;
            this.sound = sound;
        }
    }

    static final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private static int lastTaskId = 500;

    static void register(AppServer server) {
        server.register("/soundmodel/sound-style", request -> list(request, server.data.getJSONArray("soundStyles")));
        server.register("/soundmodel/sound-lan", request -> list(request, server.data.getJSONArray("soundLans")));
        server.register("/soundmodel/sound-upload", SoundModelApi::upload);
        server.register("/soundmodel/sound-list", request -> poll(server, request));
        server.registerRaw("/soundmodel/result/", SoundModelApi::serveResult);
    }

    private static Object list(AppServer.Request request, JSONArray list) {
        request.user();
        JSONObject reply = new JSONObject();
        reply.put("list", list);
        return reply;
    }

    private static Object upload(AppServer.Request request) {
        AppServer.User user = request.user();
        Map<String, byte[]> form = parts(request.body);
        byte[] sound = form.get("file");
        String data = form.containsKey("data") ? CryptoUtils.decrypt(new String(form.get("data"), StandardCharsets.UTF_8), CryptoUtils.getKey()) : null;
        JSONObject post = data == null ? null : JSON.parseObject(JSON.parseObject(data).getString("data"));
        if (sound == null || sound.length == 0 || post == null || post.getString("title") == null) {
            return new AppServer.Reply(1, "上传失败", "");
        }
        Task task;
        synchronized (SoundModelApi.class) {
            task = new Task(++lastTaskId, user, post, sound);
        }
        tasks.put(task.id, task);
        JSONObject reply = new JSONObject();
        reply.put("id", task.id);
        return reply;
    }

    /** The user's task of the asked id: status 2 (processing) at its first poll, then 1 (done). */
    private static Object poll(AppServer server, AppServer.Request request) {
        AppServer.User user = request.user();
        JSONObject asked = JSON.parseObject(request.data);
        Task task = asked == null ? null : tasks.get(asked.getIntValue("id"));
        JSONArray list = new JSONArray();
        String tip = "";
        if (task != null && task.user == user) {
            boolean done = ++task.polls > 1;
            JSONObject item = new JSONObject();
            item.put("id", task.id);
            item.put("title", task.post.getString("title"));
            item.put("soundContext", task.post.getString("soundContext"));
            item.put("soundTran", task.post.getIntValue("soundTran"));
            item.put("createTime", task.createTime);
            item.put("status", done ? 1 : 2);
            item.put("soundUrl", done ? server.baseUrl + "/soundmodel/result/" + task.id + ".wav" : "");
            list.add(item);
            tip = done ? "生成完成" : "正在生成中，请稍候…";
        }
        JSONObject reply = new JSONObject();
        reply.put("list", list);
        reply.put("nextId", 0);
        reply.put("tip", tip);
        return reply;
    }

    /** GET /soundmodel/result/{id}.wav: the sound of a done task. */
    private static void serveResult(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/soundmodel/result/".length());
        Task task = name.endsWith(".wav") ? tasks.get(Integer.parseInt("0" + name.replaceAll("\\D", ""))) : null;
        if (task == null || task.polls < 2) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, task.sound.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(task.sound);
        }
    }

    /** The parts of a multipart/form-data body by name; the boundary is the body's first line. */
    static Map<String, byte[]> parts(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (!text.startsWith("--") || lineEnd < 0) {
            return parts;
        }
        String delimiter = "\r\n" + text.substring(0, lineEnd);
        int start = lineEnd + 2;
        for (int end; (end = text.indexOf(delimiter, start)) >= 0; start = end + delimiter.length() + 2) {
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (headerEnd < 0 || headerEnd > end) {
                break;
            }
            String headers = text.substring(start, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, text.substring(headerEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
