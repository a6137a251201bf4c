/*
 * onPrepared, onCompletion and onBufferingUpdate receive the builder's shared player; onError
 * receives setup exceptions and player errors.
 */
package listener;

import media.SMediaPlayer;

/**
 * Events of a MediaPlayerBuilder.prepare call.
 */
public interface MediaPlayerListener {
    void onPrepared(SMediaPlayer mediaPlayer);

    void onCompletion(SMediaPlayer mediaPlayer);

    void onBufferingUpdate(SMediaPlayer mediaPlayer, int percent);

    void onError(Exception e);
}
