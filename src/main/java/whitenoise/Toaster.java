/*
 * Shows long-duration toasts from any thread: showToast goes through a lazily created ToastManager
 * whose Handler is bound to the main looper, so each ToastTask runs on the main thread and builds
 * its toast from the application instance.
 */
package whitenoise;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selvono.youth.voice.MainApplication;

public class Toaster {
    public static void showToast(String msg) {
        ToastManager.getInstance().show2(msg, Toast.LENGTH_LONG);
    }

    public static class ToastManager {

        public static ToastManager toastManager = null;
        //操作UI的handler
        public final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Creates the single instance on the first call, checking the field again inside the class
         * lock before creating it.
         */
        public static ToastManager getInstance() {
            if (toastManager == null) {
                synchronized (ToastManager.class) {
                    if (toastManager == null) {
                        toastManager = new ToastManager();
                    }
                }
            }
            return toastManager;
        }

        public class ToastTask implements Runnable {

            public final String msg;
            public final int duration;

            public ToastTask(String msg, int duration) {
                this.msg = msg;
                this.duration = duration;
            }

            @Override
            public void run() {
                Toast.makeText(MainApplication.getInstance2(), msg, duration).show();
            }
        }

        public void show2(String msg, int duration) {
            handler.post(new ToastTask(msg, duration));
        }
    }
}
