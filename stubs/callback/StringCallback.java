package callback;

import model.HttpResponse;

/**
 * Stand-in for the OkGo-style HTTP client the app was built with (not served): receives the text
 * reply of an HttpRequest on the main thread.
 */
public abstract class StringCallback {

    public abstract void onSuccess(HttpResponse<String> response);

    /** The request got no reply. */
    public void onError(HttpResponse<String> response) {
    }
}
