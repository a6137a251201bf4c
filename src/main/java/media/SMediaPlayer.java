package media;

import android.media.MediaPlayer;

/**
 * The MediaPlayer that MediaPlayerBuilder prepares and hands to its listener.
 */
public class SMediaPlayer extends MediaPlayer {
}
