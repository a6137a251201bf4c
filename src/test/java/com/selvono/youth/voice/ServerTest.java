/*
 * Shared base for the Robolectric tests that use the test server. It starts the server once per
 * test class and sets the app's API, token and speech URL properties to point at it. Its helpers
 * spin the main looper until a condition holds, log in as VIP, read the latest custom toast, and
 * analyse WAV recordings. Answer adapts a TaskCallback to the same looper-spinning wait.
 */
package com.selvono.youth.voice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selvono.youth.R;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Base of the tests that talk to the stand-in server (stubs/server): starts it once and points
 * ApiConfig's settings at it, before any network class loads. The app's callbacks come on the main
 * looper: await runs it until the answer is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** The sample rate of the app's recordings and of the WAVs the tests write. */
    protected static final int RATE = 16000;

    @BeforeClass
    public static void startServer() throws IOException {
        // AppServer.start returns the base URL; the token and speech endpoints are paths under it.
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
        // This is a wall-clock deadline, since idling runs the looper but not this clock. A
        // condition that never holds fails after 10 s instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            // Each round drains the main looper, where the callbacks land, then sleeps 5 ms so
            // background network threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The splash screen's device login, then the server makes that user VIP and the app refreshes it. */
    protected static void loginAsVip() {
        Boolean[] done = {null};
        NetWork.splashRequestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
        // The expiry is set one day (86400000 ms) ahead on the server's record of the user the
        // device login used. The second request carries that expiry to the app.
        server().lastRequest("/user/info").user.vipExpire = System.currentTimeMillis() + 86400000L;
        // Reset so the wait observes the second callback rather than the first.
        done[0] = null;
        NetWork.requestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
    }

    /** The text of the app's latest custom toast (null before any). */
    protected static String toast() {
        // The text is read from the toast's custom view by id, so a toast without that view fails
        // here.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** The samples of a 16-bit mono WAV's data chunk. */
    protected static short[] samples(String path) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The chunk walk starts at 12, past the RIFF header. Each chunk has a 4-byte id and a
        // 4-byte little-endian size, so the next one begins at pos + 8 + size.
        int pos = 12;
        while (wav.getInt(pos) != 0x61746164) {
            pos += 8 + wav.getInt(pos + 4);
        }
        // The sample count is the smaller of the declared size and the bytes actually present,
        // halved for 16-bit samples. For example, a chunk declaring 32000 bytes with 20000 left
        // yields 10000 samples.
        short[] out = new short[Math.min(wav.getInt(pos + 4), wav.limit() - pos - 8) / 2];
        wav.position(pos + 8);
        wav.asShortBuffer().get(out);
        return out;
    }

    /** Frequency of a tone from its zero crossings in [from, to). */
    protected static double frequency(short[] x, int from, int to) {
        int crossings = 0;
        for (int i = from + 1; i < to; i++) {
            // Counts sign changes between neighbouring samples; zero counts as non-negative.
            if ((x[i - 1] < 0) != (x[i] < 0)) {
                crossings++;
            }
        }
        // A cycle has two crossings, and the result is divided by the span in seconds. For
        // example, 800 crossings over 16000 samples (1 s) gives 400 Hz.
        return crossings / 2.0 / ((to - from) / (double) RATE);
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
            // Spins the looper for up to 10 s and fails with an AssertionError if neither callback
            // arrived.
            await(() -> done);
            return this;
        }
    }
}
