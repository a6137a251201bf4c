/*
 * Wraps the shared request builder for the app's signed-in JSON calls.
 */
package com.selvono.youth.voice.net;

import http.HttpRequest;
import okhttp3.MediaType;

/**
 * The app's authenticated JSON POST: the data goes in NetWork.getLastUrl's envelope with the
 * session's token (NetWork.getFormattedToken); the reply reaches the BaseCallback on the main thread.
 */
public class OkHttpHelp {

    /**
     * The token and the envelope are read on every call, so a new session token applies from the
     * next request; the body is always sent as UTF-8 JSON.
     */
    public static void postOkUserHttpForJson(String url, String data, BaseCallback callback) {
        HttpRequest.post(url)
                .addHeader("Authorization", NetWork.getFormattedToken())
                .setBody(NetWork.getLastUrl(data), MediaType.parse("application/json; charset=utf-8"))
                .execute(callback);
    }
}
