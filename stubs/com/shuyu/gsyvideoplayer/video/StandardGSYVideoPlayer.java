// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (library not served; its ijkplayer is native): the player view the layouts place.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Adds nothing; the library's version draws playback controls.
 */
public class StandardGSYVideoPlayer extends GSYVideoView {
    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
