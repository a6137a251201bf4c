/*
 * Fetches the audio service on each call and asks it to play the standard key-click effect; no
 * state is kept between calls.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.media.AudioManager;

import com.selvono.youth.voice.MainApplication;

/**
 * The system's key-click sound, played when a switch is pressed.
 */
public class ClickFeedback {

    public static void perform() {
        AudioManager audioManager = (AudioManager) MainApplication.getInstance2().getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
