/*
 * Runs a guided intro in which three text blocks are typed out in turn, each unlocked by tapping
 * the previous block once its subtitle appears, and then lets the user play a welcome clip. The
 * play icon toggles playback through AudioPlayer. The player's start callback drives a one-second
 * countdown on a handler, and its completion callback resets the countdown and the controls. Both
 * pausing and completion end in redirectToPurchase, which opens the VIP purchase screen at most
 * once and closes this screen. A SoundPool plays a looping sample whenever one finishes loading,
 * and back press and destruction both release audio and clear AudioFileManager's files.
 */
package com.selvono.youth.voice.business.aivoice;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.king.view.supertextview.SuperTextView;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.utils.GuideViewUtils;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AiTextToSpeechGuideActivity extends AppCompatActivity implements View.OnClickListener {

    private SuperTextView titleTypeView;
    private TextView titleSubView;
    private LinearLayout titleLayout;
    private LinearLayout secondLayout;
    private TextView secondSubView;
    private SuperTextView secondTypeView;
    private LinearLayout thirdLayout;
    private TextView thirdSubView;
    private SuperTextView thirdTypeView;
    private ImageView playIcon;
    private ImageView waveImage;
    private GifImageView waveGif;
    private AudioPlayer audioPlayer;
    private boolean playCompleted = true;
    private boolean isPlaying = false;
    private int duration = 15;
    private GifDrawable waveImageDrawable;
    private GifDrawable waveGifDrawable;
    /**
     * Seconds shown by the countdown; it counts down from initialSeconds while playing and is
     * reset to it on completion.
     */
    private int remainingSeconds;
    private int initialSeconds = 0;
    private Handler handler;
    private TextView countdownText;
    /**
     * Non-null only while a countdown is scheduled, so a repeated onStart cannot stack a second
     * ticking runnable.
     */
    private Runnable countdownTask;
    /**
     * Guards redirectToPurchase so that pausing and completion together still open the purchase
     * screen only once.
     */
    private boolean vipRedirected = false;
    private File audioFile;
    private String audioPath;
    private SoundPool soundPool;
    /**
     * Stream id returned by SoundPool.play; 0 means no stream to stop, which is also what play
     * returns on failure.
     */
    private int soundStreamId;
    private int soundId;
    /**
     * Set once from audioPath on the first play, so every later play reuses the same path.
     */
    private String playingPath;
    private String tag = "test";

    /**
     * Convenience launcher that opens this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AiTextToSpeechGuideActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aitext_to_speech_guide);
        // Both counters start at 5, so the countdown first shows 5 seconds and restores that value
        // after each playback.
        remainingSeconds = 5;
        initialSeconds = 5;
        titleTypeView = findViewById(R.id.title_time_tv);
        titleSubView = findViewById(R.id.title_layout_sub_tv);
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this::onClick);
        secondLayout = findViewById(R.id.second_layout);
        secondSubView = findViewById(R.id.second_layout_sub_tv);
        secondTypeView = findViewById(R.id.second_time_top_tv);
        secondLayout.setOnClickListener(this::onClick);
        thirdLayout = findViewById(R.id.third_layout);
        thirdSubView = findViewById(R.id.third_layout_sub_tv);
        thirdTypeView = findViewById(R.id.third_time_top_tv);
        thirdLayout.setOnClickListener(this::onClick);
        waveImage = findViewById(R.id.wave_iv);
        waveGif = findViewById(R.id.wave_gif);
        countdownText = findViewById(R.id.start_time_tv);
        countdownText.setText(TextFormatUtils.formatDuration(remainingSeconds));
        playIcon = findViewById(R.id.play_iv);
        playIcon.setOnClickListener(this::onClick);
        // The layout must give both wave views GifDrawable sources, since these casts throw
        // otherwise.
        waveImageDrawable = (GifDrawable) waveImage.getDrawable();
        waveGifDrawable = ((GifDrawable) waveGif.getDrawable());

        showTitleText();
        // Builds the player, its callbacks and the handler here, before any click can reach
        // playAudio.
        initPlay();
    }

    private void showTitleText() {

        // The subtitle appears only once typing completes, and onClick treats that visibility as
        // the signal that the next step may unlock.
        titleTypeView.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
            @Override
            public void onChange(int state) {

            }

            @Override
            public void onCompile() {
                titleSubView.setVisibility(View.VISIBLE);
            }
        });
        titleTypeView.setDynamicText(MainApplication.getInstance().getString(R.string.a_time_recent));
        titleTypeView.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
        titleTypeView.setDuration(30);
        titleTypeView.start();
    }

    /**
     * Same typewriter pattern as the title block; this one first makes the second layout visible
     * and reveals its subtitle when typing completes.
     */
    private void showSecondText() {
        secondLayout.setVisibility(View.VISIBLE);
        secondTypeView.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
            @Override
            public void onChange(int state) {

            }

            @Override
            public void onCompile() {
                secondSubView.setVisibility(View.VISIBLE);
            }
        });
        secondTypeView.setDynamicText(MainApplication.getInstance().getString(R.string.b_time_recent));
        secondTypeView.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
        secondTypeView.setDuration(30);
        secondTypeView.start();
    }

    /**
     * Third and last block; its subtitle's visibility is what gates the play button in onClick.
     */
    private void showThirdText() {
        thirdLayout.setVisibility(View.VISIBLE);
        thirdTypeView.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
            @Override
            public void onChange(int state) {

            }

            @Override
            public void onCompile() {
                thirdSubView.setVisibility(View.VISIBLE);
            }
        });
        thirdTypeView.setDynamicText(MainApplication.getInstance().getString(R.string.c_time_recent));
        thirdTypeView.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
        thirdTypeView.setDuration(30);
        thirdTypeView.start();
    }


    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_layout:
                // Taps are ignored until the title has finished typing; each later tap while the
                // subtitle is visible swaps views again and restarts the second block's typing.
                if (titleSubView.getVisibility() == View.VISIBLE) {
                    GuideViewUtils.switchViews(titleLayout, thirdLayout);
                    showSecondText();
                }
                break;
            case R.id.second_layout:
                if (secondSubView.getVisibility() == View.VISIBLE) {
                    GuideViewUtils.switchViews(titleLayout, secondLayout);
                    showThirdText();
                }
                break;
            case R.id.play_iv:

                // Play taps do nothing while the third subtitle is still INVISIBLE, so playback
                // can start only after all three blocks are typed.
                if (thirdSubView.getVisibility() == View.INVISIBLE) {
                    return;
                }
                // The flag flips on every tap, so the first tap plays and the next one stops
                // playback and leaves for the purchase screen.
                isPlaying = !isPlaying;
                if (isPlaying) {
                    playIcon.setImageResource(R.drawable.voice_pause);
                    waveImage.setVisibility(View.VISIBLE);
                    waveGif.setVisibility(View.VISIBLE);
                    playAudio();
                } else {
                    playIcon.setImageResource(R.drawable.play_icon);
                    if (audioPlayer != null) audioPlayer.stop();
                    waveImage.setVisibility(View.GONE);
                    waveGif.setVisibility(View.GONE);
                    redirectToPurchase();
                }
                break;
        }
    }


    private void redirectToPurchase() {
        if (!vipRedirected) {
            vipRedirected = true;
            PurchaseVipActivity.launchPurchase(this);
            // Closing this screen after launching purchase keeps the user from returning to the
            // guide with back.
            finish();
        }
    }


    private void initPlay() {
        audioPlayer = new AudioPlayer();
        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                // A countdown is created only if none is running; otherwise the existing one keeps
                // ticking.
                if (countdownTask == null) {
                    // Decrements the shown seconds once per second until playback completes
                    countdownTask = new Runnable() {
                        @Override
                        public void run() {
                            // Example: starting from 5, the immediate first run shows 4, and each
                            // later run one second apart shows 3, 2, and so on, until onCompleted
                            // removes the task.
                            remainingSeconds -= 1;
                            countdownText.setText(TextFormatUtils.formatDuration(remainingSeconds));
                            handler.postDelayed(this, 1000L);
                        }
                    };
                    // A zero delay makes the first decrement happen right when playback starts.
                    handler.postDelayed(countdownTask, 0L);
                }
            }

            @Override
            public void onCompleted(boolean user) {
                playCompleted = true;
                // Removing the callbacks must come before nulling countdownTask, because removing
                // with null would leave the ticking runnable scheduled.
                countdownText.setText(TextFormatUtils.formatDuration(initialSeconds));
                handler.removeCallbacks(countdownTask);
                playIcon.setImageResource(R.drawable.play_icon);
                countdownTask = null;
                remainingSeconds = initialSeconds;
                soundPoolStop();
                isPlaying = false;
                waveImage.setVisibility(View.GONE);
                waveGif.setVisibility(View.GONE);
                redirectToPurchase();
            }
        });
        // The welcome string resource is used as a file name and resolved through
        // FileUtils.getAppFile against the application's base context.
        audioFile = new File(StringUtils.getString(R.string.welcome));
        audioPath = FileUtils.getAppFile(MainApplication.getInstance().getBaseContext(), audioFile.getPath()).getAbsolutePath();
        // Created with no looper argument, so it is bound to the thread running onCreate, and the
        // countdown's setText calls run on the UI thread.
        handler = new Handler();

        if (soundPool == null) {
            // Up to 100 simultaneous streams on the music stream; the pool is built only once
            // because of the null check.
            soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays soundId at half volume on both channels with priority 1, repeating 20
                    // more times at normal rate, and keeps the stream id for soundPoolStop.
                    soundStreamId = soundPool.play(soundId, 0.5f, 0.5f, 1, 20, 1.0f);
                }
            });
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the launched activity returns RESULT_OK for request code 257, this screen closes as
        // well.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped and temporary audio files are cleared before finish so nothing keeps
        // playing after leaving by back.
        if (audioPlayer != null) audioPlayer.stop();
        soundPoolRelease();
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // audioPlayer is always set in onCreate through initPlay, so it can be released here
        // without a null check.
        audioPlayer.release();
        soundPoolRelease();
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
    }


    private void playAudio() {

        if (playingPath == null) {
            playingPath = audioPath;
        }
        audioPlayer.play(playingPath);
    }

    public void soundPoolRelease() {
        // The stream is stopped before the pool is released; soundStreamId is then reset so a
        // later soundPoolStop skips the released pool.
        soundPoolStop();

        if (soundPool != null) {
            soundPool.release();
            soundStreamId = 0;
        }
    }

    public void soundPoolStop() {
        // Only a non-zero id is stopped, which covers the cases where no sample was ever played or
        // the pool was already released.
        if (soundStreamId != 0){
            soundPool.stop(soundStreamId);
        }

    }
}
