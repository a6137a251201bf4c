package app.download;

import xd.d0_2;
import xd.e0_2;

public class StringResponseConverter implements ResponseConverter<String> {

    @Override
    public String convertResponse(d0_2 response) throws Throwable {
        e0_2 body = response.b();
        if (body == null) return null;
        String result = body.string();
        return result;
    }
}
