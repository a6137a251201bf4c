/*
 * Checks connectivity and sends POST requests by two routes. getWithAuth goes through the
 * HttpRequest builder with retries and extra headers. postJson sends a JSON body through a fresh
 * OkHttpClient and blocks the calling thread, and postJsonAsync runs it on a new thread. Both
 * report to a NetWorkInterface, with -2 for no connectivity and -1 for request failures or an
 * expired login.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.net.NetWorkInterface;

import java.io.IOException;

import callback.StringCallback;
import http.HttpRequest;
import http.HttpParams;
import model.HttpResponse;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import app.strings.ViewUtils;

public class NetUtils {
    /**
     * Gives the same result as isNetworkConnected.
     */
    public static boolean isNetworkAvailable() {
        if (isNetworkConnected())
            return true;
        return false;
    }

    /**
     * True as soon as any network known to the ConnectivityManager is connected; mobile up with
     * Wi-Fi down still gives true. A missing manager gives false.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance2().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo info: networkInfos) {
            if (info.isConnected())
                return true;
        }
        return false;
    }

    /**
     * POST of the params (an upload: a multipart form with their files) with the token sent as the
     * Authorization header. Failure code -2 means no connectivity;
     * -1 means a request error or an expired login. Only status 200 with a body reaches onSuccess,
     * and 401 maps to the login-expired message. Any other status produces no callback.
     */
    public static void getWithAuth(String url, String token, HttpParams params, NetWorkInterface listener) {
        // The listener is null-checked only on this offline path; the callbacks below call it
        // directly, so a request needs a non-null listener.
        if (!NetUtils.isNetworkAvailable()) {
            if (listener != null)
                listener.onFailed(-2, ViewUtils.getString(R.string.str_txt_no_network));
            return;
        }
        // Besides the token, every request carries the header vapi 1 and the pkg header read from
        // AppDataHolder.
        HttpRequest.post(url)
                .setCacheEnabled(true)
                .setRetryCount(2)
                .addHeader("Authorization", token)
                .addHeader("vapi", "1")
                .addHeader("pkg", AppDataHolder.getInstance().AppPackageName)
                .setParams(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        if (response.isSuccessful()) {
                            if (response.getBody() != null) {
                                if (response.getCode() == 200) {
                                    String jsonString = response.getBody();
                                    listener.onSuccess(jsonString);
                                } else if (response.getCode() == 401) {
                                    listener.onFailed(-1, ViewUtils.getString(R.string.str_txt_login_expire));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        super.onError(response);
                        // Every error, whatever its cause, is reported with the timeout message.
                        listener.onFailed(-1, ViewUtils.getString(R.string.str_err_timeout));
                    }
                });
    }

    public static void postJson(String url, String token, String data, NetWorkInterface nwi) {
        if (!NetUtils.isNetworkAvailable()) {
            if (nwi != null)
                nwi.onFailed(-2, "没有网络");
            return;
        }
        // Blocks on call.execute, so it must run off the main thread, where Android rejects
        // network access; postJsonAsync provides that.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, data);
        Request request = null;
        // Without a token, the request goes out with no Authorization header.
        if (token != null) {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", token)
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            // Callbacks fire only for 200 with a body, as onSuccess with the full body text, and
            // for 401, as login expired; other statuses produce none. An IOException from the call
            // or from reading the body becomes onFailed(-1, "").
            if (response.isSuccessful() || response.code() == 401) {
                if (response.body() != null) {
                    if (response.code() == 200) {
                        String jsonString = null;
                        try {
                            jsonString = response.body().string();
                            nwi.onSuccess(jsonString);
                        } catch (IOException e) {
                            nwi.onFailed(-1, "");
                            e.printStackTrace();
                        }
                    } else if (response.code() == 401) {
                        nwi.onFailed(-1, "Login expired");
                    }
                }
            }
        } catch (IOException e) {
            nwi.onFailed(-1, "");
            e.printStackTrace();
        }
    }

    public static void postJsonAsync(String url, String token, String body, NetWorkInterface listener) {
        // Each call starts its own thread, and the listener runs on that thread, so UI work in it
        // must be posted to the main thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                postJson(url, token, body, listener);
            }
        };
        (new Thread(task)).start();
    }
}
