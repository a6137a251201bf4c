package server;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in server, configuration area: answers from the data file (data.json); /config/update
 * compares the app's version ("av" of the device map) with the one the data file names.
 */
class ConfigApi {

    static void register(AppServer server) {
        server.register("/config/configinfo", request -> server.data.get("configinfo"));
        server.register("/config/getpayment", request -> server.data.get("payment"));
        server.register("/config/useSceneConfig", request -> server.data.get("useScene"));
        server.register("/config/update", request -> update(server.data.getJSONObject("update"), request.query.getString("av")));
    }

    private static Object update(JSONObject latest, String version) {
        if (compare(latest.getString("version"), version == null ? "" : version) <= 0) {
            return new AppServer.Reply(0, "已是最新版本", "");
        }
        return new AppServer.Reply(0, latest.getString("message"), latest);
    }

    /** Compares dotted version numbers part by part. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        return part.matches("\\d+") ? Integer.parseInt(part) : 0;
    }
}
