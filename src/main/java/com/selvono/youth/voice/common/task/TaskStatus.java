/*
 * run() reports only failures itself, so a subclass must call handleCallback from execute() for a
 * result to arrive. Each report is posted through a new main-looper Handler and runs after the
 * current main-thread work. With no callback set, nothing is posted.
 */
package com.selvono.youth.voice.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's background tasks, run on a pool thread: run() calls execute(); the result a
 * subclass hands to handleCallback, or the exception that ends it, reaches the callback on the main
 * thread.
 */
public abstract class TaskStatus implements Runnable {

    private TaskCallback callback;

    public abstract void execute() throws Exception;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            handleException(e);
        }
    }

    protected void handleCallback(Object result) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
        }
    }

    protected void handleException(Exception e) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(e));
        }
    }
}
