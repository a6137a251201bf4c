package com.selvono.youth.voice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvono.youth.voice.common.task.TaskCallback;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Base of the tests that talk to the stand-in server (stubs/server): starts it once and points
 * ApiConfig's settings at it, before any network class loads. The app's callbacks come on the main
 * looper: await runs it until the answer is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws IOException {
        String url = AppServer.start();
        System.setProperty("api.base.url", url);
        System.setProperty("api.event.url", url);
        System.setProperty("baidu.token.url", url + "/oauth/2.0/token");
        System.setProperty("baidu.speech.url", url + "/server_api");
    }

    protected static AppServer server() {
        return AppServer.get();
    }

    /** Runs the main looper until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A TaskCallback that keeps what it got; get() waits for it. */
    public static class Answer<T> implements TaskCallback<T> {
        public T value;
        public Exception error;
        private boolean done;

        @Override
        public void onSuccess(T object) {
            value = object;
            done = true;
        }

        @Override
        public void onFailed(Exception e) {
            error = e;
            done = true;
        }

        public Answer<T> get() {
            await(() -> done);
            return this;
        }
    }
}
