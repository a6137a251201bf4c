// Stand-in for RxErrorHandler's ResponseErrorListener (library not served): receives each error the handler routes.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);
}
