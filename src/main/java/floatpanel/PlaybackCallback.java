/*
 * Two callbacks, with no arguments and no result, that the panel's host implements.
 */
package floatpanel;

/**
 * The float panel's host: hides the panel while a countdown or playback tip shows, and shows it
 * again afterwards.
 */
public interface PlaybackCallback {
    void showOverlay();

    void hideOverlay();
}
