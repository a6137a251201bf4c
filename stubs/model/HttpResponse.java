package model;

/**
 * Stand-in for the OkGo-style HTTP client the app was built with (not served): the outcome of an
 * HttpRequest. Successful means a reply arrived, whatever its HTTP code.
 */
public class HttpResponse<T> {
    private final int code;
    private final T body;
    private final Exception exception;

    public HttpResponse(int code, T body, Exception exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
