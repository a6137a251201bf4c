// Stand-in for GSYVideoPlayer's GSYVideoView (library not served; its ijkplayer is native): a player view over Android's MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    /**
     * No buffering state is ever set here, unlike the library's player.
     */
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected String mUrl;
    protected boolean mLooping;
    /**
     * Each view owns a MediaPlayer here, while the library plays through one shared manager.
     */
    private MediaPlayer mediaPlayer;
    private int currentState = CURRENT_STATE_NORMAL;

    public GSYVideoView(Context context) {
        super(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, boolean looping) {
        release();
        mUrl = url;
        mLooping = looping;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** Plays from the start. */
    public void startPlayLogic() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(mLooping);
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            currentState = CURRENT_STATE_PLAYING;
        });
        mediaPlayer.setOnCompletionListener(mp -> currentState = CURRENT_STATE_AUTO_COMPLETE);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            currentState = CURRENT_STATE_ERROR;
            return true;
        });
        try {
            mediaPlayer.setDataSource(mUrl);
            currentState = CURRENT_STATE_PREPAREING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            currentState = CURRENT_STATE_ERROR;
        }
    }

    public void onVideoPause() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = CURRENT_STATE_NORMAL;
    }
}
