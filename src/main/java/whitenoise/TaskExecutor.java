/*
 * Each call posts through a fresh main-looper Handler, so the runnable runs later and never
 * inline, even when called on the main thread.
 */
package whitenoise;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, from a download's thread.
 */
public class TaskExecutor {

    public static void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
