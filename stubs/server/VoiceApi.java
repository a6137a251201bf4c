package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server, voice-package area: the categories, packages and voices of the data file's
 * "voicePackages" (a page at a time), the users' likes of a package, and infringement reports.
 */
class VoiceApi {
    /** The users who liked each package, by package id. */
    static final Map<Integer, Set<String>> likes = new ConcurrentHashMap<>();
    static final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    static void register(AppServer server) {
        JSONObject data = server.data.getJSONObject("voicePackages");
        server.register("/voice/category", request -> list(0, data.getJSONArray("categories")));
        server.register("/voice/package", request -> packagePage(data, JSON.parseObject(request.data)));
        server.register("/voice/live", request -> live(request.user().id, JSON.parseObject(request.data)));
        server.register("/user/behavior", request -> like(request.user().id, JSON.parseObject(request.data)));
        server.register("/user/Question", request -> report(request.user().id, request.data));
    }

    /** With a packageId: that package's voices; else the packages of categoryId. */
    private static Object packagePage(JSONObject data, JSONObject params) {
        JSONArray page = new JSONArray();
        boolean voices = params.containsKey("packageId");
        int owner = params.getIntValue(voices ? "packageId" : "categoryId");
        int from = (Math.max(params.getIntValue("page"), 1) - 1) * params.getIntValue("pageSize");
        int index = 0;
        for (Object entry : data.getJSONArray(voices ? "voices" : "packages")) {
            JSONObject item = (JSONObject) entry;
            if (item.getIntValue(voices ? "packageId" : "categoryId") == owner
                    && index++ >= from && page.size() < params.getIntValue("pageSize")) {
                page.add(voices ? item : withCounts(data, item));
            }
        }
        return list(owner, page);
    }

    private static JSONObject withCounts(JSONObject data, JSONObject pack) {
        JSONObject reply = new JSONObject(pack);
        int voices = 0;
        for (Object voice : data.getJSONArray("voices")) {
            voices += ((JSONObject) voice).getIntValue("packageId") == pack.getIntValue("Id") ? 1 : 0;
        }
        reply.put("PackageCountStr", String.valueOf(voices));
        reply.put("UsageCount", String.valueOf(likes.getOrDefault(pack.getIntValue("Id"), Set.of()).size()));
        return reply;
    }

    private static Object live(String user, JSONObject params) {
        JSONObject reply = new JSONObject();
        reply.put("live", likes.getOrDefault(params.getIntValue("packageId"), Set.of()).contains(user) ? 1 : 0);
        return reply;
    }

    private static Object like(String user, JSONObject params) {
        Set<String> users = likes.computeIfAbsent(params.getIntValue("packageId"), id -> ConcurrentHashMap.newKeySet());
        users.add(user);
        JSONObject reply = new JSONObject();
        reply.put("likes", users.size());
        return new AppServer.Reply(0, "点赞成功", reply);
    }

    private static Object report(String user, String data) {
        JSONObject report = new JSONObject();
        report.put("user", user);
        report.put("content", JSON.parseObject(data));
        reports.add(report);
        return "";
    }

    private static JSONObject list(int lid, JSONArray content) {
        JSONObject reply = new JSONObject();
        reply.put("lid", lid);
        reply.put("content", content);
        return reply;
    }
}
