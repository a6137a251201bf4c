/*
 * getInt delegates to fastjson's getIntValue, which gives 0 for a missing or null key rather than
 * throwing.
 */
package json;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** A parsed JSON object (fastjson's JSONObject); getString gives a nested value as JSON text. */
public class JsonNode extends JSONObject {

    public JsonNode(Map<String, Object> map) {
        super(map);
    }

    public int getInt(String key) {
        return getIntValue(key);
    }
}
