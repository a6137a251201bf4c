/*
 * Static helpers that look up the system audio service through the application instance on every
 * call, so they need no Context from the caller.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.media.AudioManager;

import com.selvono.youth.voice.MainApplication;

/**
 * Stream volumes through the system AudioManager.
 */
public class AudioVolumeManager {

    private static AudioManager audioManager() {
        return (AudioManager) MainApplication.getInstance2().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The music stream's highest volume index. */
    public static int getMaxVolume() {
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** Sets the stream's volume index, without showing the system's volume panel. */
    public static void setVolume(int value, int streamType) {
        // Flag 0 sets the index silently. value should lie between 0 and that stream's own
        // maximum, and getMaxVolume gives that maximum only for music.
        audioManager().setStreamVolume(streamType, value, 0);
    }
}
