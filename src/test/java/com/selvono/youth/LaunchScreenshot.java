/*
 * Drives the app the way a first launch does and saves what the user would see. launch builds the
 * manifest's launcher activity, the agreement dialog is accepted when shown, and next waits for
 * the activity the splash starts. That activity's decor view is then drawn into a bitmap and
 * written as a PNG. launch, start and next are also shared with other tests, and native graphics
 * mode makes drawing produce real pixels.
 */
package com.selvono.youth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import app.dialog.UserAgreementDialog;

/**
 * Not run by "mvn test" (its name matches none of surefire's patterns); run by {@link LaunchApp}.
 * Starts the app from its launcher (MainApplication, then SplashActivity) against the stand-in server,
 * agrees to the user agreement as a first-time user does, follows the splash to the screen it routes
 * to, writes a PNG of that screen and prints its name. The tests use {@link #launch} and {@link #next}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreenshot extends ServerTest {

    /**
     * The property is read on every call, so LaunchApp's message names the file the test wrote as
     * long as launch.out is unchanged in between.
     */
    static File outputFile() {
        return new File(System.getProperty("launch.out", "target/screenshot.png"));
    }

    /** The manifest's launcher activity, started as the launcher starts it. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component. The class is loaded by name so any activity
        // can be built, and setup takes it through create, start and resume.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent the activity starts next, running the main looper and its clock until it does (at most 10 s). */
    public static Intent next(Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = {null};
        await(() -> {
            // Each round moves the main looper's clock 50 ms forward so delayed posts such as a
            // splash timer can fire. await adds its own idle and a 5 ms sleep between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity consumes the intent it returns, so the intent is kept in the
            // array once seen.
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void launchAndCapture() throws Exception {
        // When set, these qualifiers replace the class's @Config screen before the activity is
        // built.
        String qualifiers = System.getProperty("launch.qualifiers");
        if (qualifiers != null) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog appears only for a first-time user; the check lets the run go on when it is
        // absent.
        if (dialog instanceof UserAgreementDialog && dialog.isShowing()) {
            dialog.findViewById(R.id.dialog_agreement_ok_tv).performClick();
        }
        // The routed activity is built from the splash's intent, then queued work is drained so
        // its views have content before drawing.
        activity = start(next(activity));
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // A zero size means the window was never measured, and createBitmap rejects a zero width
        // or height.
        assertTrue("decor view was not laid out", decor.getWidth() > 0 && decor.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));

        File out = outputFile();
        // A bare file name has no parent, so mkdirs is called only when the path has a directory
        // part.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            // compress reports failure by returning false rather than throwing, hence the
            // assertion. The quality value does not matter for lossless PNG.
            assertTrue("PNG encoding failed", bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot " + decor.getWidth() + "x" + decor.getHeight() + " of "
                + activity.getClass().getName() + " -> " + out.getAbsolutePath());
    }
}
