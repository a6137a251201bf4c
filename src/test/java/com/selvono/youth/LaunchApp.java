/*
 * Runs LaunchScreenshot once through JUnit as a command-line program and prints each failure's
 * trace. It exits with 1 when the run fails or ran no test at all. Otherwise it reports where the
 * PNG was written and exits with 0.
 */
package com.selvono.youth;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program for a person to look at: runs {@link LaunchScreenshot} (a Robolectric "test" that
 * starts the stand-in server, then the app from its launcher, and writes a PNG of the screen it reaches)
 * through JUnit.
 *
 * <pre>mvn -q test-compile exec:java</pre>
 *
 * System properties: launch.out (PNG path, default target/screenshot.png), launch.qualifiers (e.g.
 * w411dp-h891dp-xxhdpi).
 */
public final class LaunchApp {
    private LaunchApp() { }

    public static void main(String[] args) {
        // A value given on the command line is kept; only an unset property is set to false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(LaunchScreenshot.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // A zero run count also counts as failure, so a run whose test was filtered out or never
        // found cannot report success.
        if (!result.wasSuccessful() || result.getRunCount() == 0) {
            System.err.println("LaunchApp: failed");
            System.exit(1);
        }
        System.out.println("LaunchApp: wrote " + LaunchScreenshot.outputFile().getAbsolutePath());
        // Robolectric leaves non-daemon threads behind; exec:java would wait for them
        if (!Boolean.getBoolean("launch.noExit")) {
            System.exit(0);
        }
    }
}
