/*
 * Each method is a single fastjson call. parseNode also wraps the parsed object in JsonNode, so
 * callers get its getInt.
 */
package json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The app's JSON facade, over fastjson (which honours @JSONField names). A null or empty text gives
 * null.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static JsonNode parseNode(String json) {
        JSONObject object = JSON.parseObject(json);
        // Checks for null before wrapping, so input that parses to no object yields null rather
        // than an empty node.
        return object == null ? null : new JsonNode(object);
    }

    /** The list fastjson makes is an ArrayList, which callers cast to. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }
}
