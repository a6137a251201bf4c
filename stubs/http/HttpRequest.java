package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import callback.StringCallback;
import model.HttpResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the OkGo-style HTTP client the app was built with (not served): builds one request
 * and hands it to okhttp3: a POST of its body (setBody), or else of its parameters, text and files,
 * as a multipart form. Any HTTP reply
 * reaches StringCallback.onSuccess (the caller reads its code), a request that gets none after its
 * retries reaches onError; both on the main thread. Replies are not cached.
 */
public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private HttpParams params = new HttpParams();
    private RequestBody body;
    private int retryCount;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url);
    }

    public HttpRequest setCacheEnabled(boolean enabled) {
        return this;
    }

    public HttpRequest setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /** A null value sends no header. */
    public HttpRequest addHeader(String name, String value) {
        if (value != null) {
            headers.add(name, value);
        }
        return this;
    }

    public HttpRequest setParams(HttpParams params) {
        this.params = params;
        return this;
    }

    public HttpRequest setBody(String text, MediaType type) {
        body = RequestBody.create(type, text);
        return this;
    }

    public void execute(StringCallback callback) {
        CLIENT.newCall(build()).enqueue(new Callback() {
            private int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tries++ < retryCount) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, new HttpResponse<>(-1, null, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                deliver(callback, new HttpResponse<>(response.code(), response.body().string(), null));
            }
        });
    }

    private Request build() {
        Request.Builder request = new Request.Builder().headers(headers.build());
        if (body != null) {
            return request.url(url).post(body).build();
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params.strings.forEach(form::addFormDataPart);
        params.files.forEach((key, file) -> form.addFormDataPart(key, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file)));
        return request.url(url).post(form.build()).build();
    }

    private static void deliver(StringCallback callback, HttpResponse<String> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
