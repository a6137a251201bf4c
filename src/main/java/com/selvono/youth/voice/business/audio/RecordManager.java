/*
 * A singleton that guards one weak reference with its own lock. onResume replaces the reference,
 * onPause drops it only for that same activity, and clear() drops it whatever it holds.
 */
package com.selvono.youth.voice.business.audio;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Process-wide record of the app screen in front: BaseActivity reports every resume and pause, and
 * turning the float window on clears the record. Not the wave-line recorder app.audio.RecordManager.
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    /**
     * Weak, so a destroyed activity can still be collected while it is recorded here.
     */
    private WeakReference<Activity> resumed;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onResume(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public synchronized void onPause(Activity activity) {
        // Compared by identity, so a pause from any other activity leaves the record alone.
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    public synchronized void clear() {
        resumed = null;
    }
}
