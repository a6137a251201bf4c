package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server, event area: stores the events the app reports (/advert/addevent through the
 * envelope, /eventlog as plain JSON).
 */
class EventApi {
    static final List<JSONObject> events = new CopyOnWriteArrayList<>();

    static void register(AppServer server) {
        server.register("/advert/addevent", EventApi::store);
        server.register("/eventlog", EventApi::store);
    }

    private static Object store(AppServer.Request request) {
        events.add(JSON.parseObject(request.data));
        return "";
    }
}
