/*
 * Plays the video and moves to MainActivity on whichever comes first: its end, a playback error or
 * the close arrow.
 */
package com.selvono.youth.voice.business.payAhead;

import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.utils.VideoPathProvider;

/**
 * The video shown before the main screen when the config asks for it (videoOrPicture 1): the
 * config's payAheadvideoPath, through VideoPathProvider. The close arrow, or the video's end (or
 * failure), leads to MainActivity.
 */
public class PayAheadActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ahead);
        VideoView videoView = findViewById(R.id.vv_pay_ahead);
        videoView.setOnCompletionListener(mp -> toMainActivity());
        // Returning true marks the error handled, so VideoView shows no error dialog of its own
        // and the screen moves straight on.
        videoView.setOnErrorListener((mp, what, extra) -> {
            toMainActivity();
            return true;
        });
        videoView.setVideoPath(VideoPathProvider.getVideoPath(this));
        videoView.start();
        findViewById(R.id.iv_pay_ahead_close).setOnClickListener(v -> toMainActivity());
    }

    private void toMainActivity() {
        // Completion, error and the close arrow can each fire; once finish() has run,
        // isFinishing() is true and no second MainActivity starts.
        if (!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
