package server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Stand-in server, user area: device login and user info.
 */
class UserApi {

    static void register(AppServer server) {
        server.registerPublic("/user/login", request -> login(server, request));
        server.register("/user/info", request -> info(request.user()));
    }

    /** A known device keeps its user, any other gets a new one; each login gets a new token. */
    private static Object login(AppServer server, AppServer.Request request) {
        String device = null;
        for (String key : new String[]{"ai", "oaid", "imei"}) {
            String value = request.query.getString(key);
            if (device == null && value != null && !value.isEmpty()) {
                device = key + ":" + value;
            }
        }
        AppServer.User user = device == null ? null : server.devices.get(device);
        boolean isNew = user == null;
        if (isNew) {
            user = server.newUser();
            if (device != null) {
                server.devices.put(device, user);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        server.users.put(token, user);
        JSONObject reply = new JSONObject();
        reply.put("accessToken", token);
        reply.put("tokenType", "Bearer");
        reply.put("id", user.id);
        reply.put("nu", isNew);
        return reply;
    }

    private static Object info(AppServer.User user) {
        JSONObject reply = new JSONObject();
        reply.put("id", user.id);
        reply.put("name", user.name);
        reply.put("etm", user.vipExpire);
        reply.put("isVip", user.isVip() ? 1 : 0);
        return reply;
    }
}
