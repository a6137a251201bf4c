/*
 * Returns the entire response body as one string, or null when the response carries no body.
 */
package app.download;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringResponseConverter implements ResponseConverter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        String result = body.string();
        return result;
    }
}
