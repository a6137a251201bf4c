/*
 * One MediaPlayer is reused between plays and reset before each one; release frees it, and a later
 * play builds a new one. The active flag makes each play report onCompleted exactly once,
 * whichever of completion, stop, a new play or an error ends it.
 */
package com.selvono.youth.voice.business.audio;

import android.media.MediaPlayer;

/**
 * Plays one local audio file at a time over MediaPlayer. The listener hears onStart when playback
 * begins and onCompleted once it ends: true when the file played to its end, false when it was
 * stopped, replaced by another play, or failed (after onError).
 */
public class AudioPlayer {
    protected MediaPlayer mediaPlayer = new MediaPlayer();
    protected OnAudioPlayerListener listener;
    private boolean active;

    public void setPlayerListener(OnAudioPlayerListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        // Ending the previous play first means its listener hears onCompleted(false) before the
        // new onStart.
        stop();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset puts the player back in the idle state that setDataSource requires.
                mediaPlayer.reset();
            }
            mediaPlayer.setOnCompletionListener(mp -> finish(true));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                fail("MediaPlayer error " + what + "/" + extra);
                return true;
            });
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            active = true;
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    public boolean isPlaying() {
        return active && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * The audio session of the current player, 0 when there is none.
     */
    public int getMediaPlayerId() {
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    public void stop() {
        if (active) {
            mediaPlayer.reset();
            finish(false);
        }
    }

    public void release() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void fail(String error) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (listener != null) {
            listener.onError(error);
        }
        // active is forced to true so finish still reports when the failure came before play set
        // it. Listeners hear onError first, then onCompleted(false).
        active = true;
        finish(false);
    }

    protected void finish(boolean complete) {
        // A second call for the same play returns here.
        if (!active) {
            return;
        }
        active = false;
        if (listener != null) {
            listener.onCompleted(complete);
        }
    }

    public interface OnAudioPlayerListener {
        void onStart();

        void onCompleted(boolean isComplete);

        default void onError(String error) {
        }
    }
}
