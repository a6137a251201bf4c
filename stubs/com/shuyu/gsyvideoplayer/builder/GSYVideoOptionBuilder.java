// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (library not served): sets a player up with a URL and its options.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Only the URL and looping reach the player: the touch, rotation, landscape-lock and full-screen
 * options concern a video control surface that this plain player has not got, and playback
 * caching is the caller's (it hands in a cache server's URL).
 */
public class GSYVideoOptionBuilder {
    private String url;
    private boolean looping;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public void build(GSYVideoView player) {
        player.setUp(url, looping);
    }
}
