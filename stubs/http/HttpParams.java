package http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the OkGo-style HTTP client the app was built with (not served): the parameters of an
 * HttpRequest, text and files.
 */
public class HttpParams {
    final Map<String, String> strings = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public void addString(String key, String value) {
        strings.put(key, value);
    }

    public void addFile(String key, File file) {
        files.put(key, file);
    }
}
