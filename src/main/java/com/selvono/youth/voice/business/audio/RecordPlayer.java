/*
 * Starts the voice through the inherited player, and only if that is then playing, opens a looping
 * MediaPlayer on the background file. Whenever the inherited player finishes, the background is
 * released first.
 */
package com.selvono.youth.voice.business.audio;

import android.media.MediaPlayer;

/**
 * Plays a recording, alone or over a background sound that loops until the recording ends.
 */
public class RecordPlayer extends AudioPlayer {
    private MediaPlayer background;

    public void playFile(String path) {
        play(path);
    }

    public void play(String voicePath, String backgroundPath) {
        play(voicePath);
        if (!isPlaying()) {
            return;
        }
        try {
            background = new MediaPlayer();
            background.setDataSource(backgroundPath);
            background.setLooping(true);
            background.prepare();
            background.start();
        } catch (Exception e) {
            // A background failure releases only the background and nothing here stops the voice.
            // The listener gets the message, or "null" when there is none.
            stopBackground();
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    protected void finish(boolean complete) {
        stopBackground();
        super.finish(complete);
    }

    private void stopBackground() {
        if (background != null) {
            background.release();
            background = null;
        }
    }
}
