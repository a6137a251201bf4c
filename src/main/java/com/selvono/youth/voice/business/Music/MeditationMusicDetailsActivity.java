/*
 * Plays one meditation track, passed in as a serialized MeditationMusicBean extra. onCreate reads
 * the bean, then initView binds views, hands the bean to WhiteNoiseDownloader and fades in a
 * panning background, and finally initAudioPlayer starts looping playback through a local
 * HttpProxyCacheServer that caches the audio on disk. The bean must be present, since initView and
 * initAudioPlayer dereference it. The play button switches between pause, resume and restart based
 * on the player's current state. The player is released on back and on destroy, and the proxy
 * server is shut down on destroy.
 */
package com.selvono.youth.voice.business.Music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import whitenoise.WhiteNoiseDownloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.HttpProxyCacheServer;
import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.net.bean.MeditationMusicBean;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.widget.pinningview.PanningView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;

public class MeditationMusicDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by launchMeditationMusicDetailsActivity and onCreate.
     */
    public static final String MEDITATION_MUSIC_DETAILS_BEAN = "meditation_music_details_bean";
    private TextView name_title_tv;
    private ImageView background_iv;
    private ImageView back_iv;
    /**
     * Created in initAudioPlayer and shut down in onDestroy.
     */
    private HttpProxyCacheServer proxy;
    private StandardGSYVideoPlayer gsyVideoPlayer;
    private PanningView panningView;
    private String TAG = "测试下载";
    private MeditationMusicBean curMeditationMusicBean;
    private ImageView playStateIv;

    private void initAudioPlayer() {
        gsyVideoPlayer = findViewById(R.id.video_player);
        // Cache files go to audio_cache under the app cache directory, capped at 52428800 bytes,
        // which is 50 × 1024 × 1024, or 50 MiB.
        proxy = new HttpProxyCacheServer.Builder(this)
                // 缓存目录
                .cacheDirectory(new File(getCacheDir(), "audio_cache"))
                // 最大缓存大小
                .maxCacheSize(52428800L)
                .build();

        String music = curMeditationMusicBean.getMusic();
        // This local String named proxy shadows the field, which is why the server is reached
        // through this.proxy; the result is a URL served by the local proxy, which streams and
        // caches the remote file.
        String proxy = this.proxy.getProxyUrl(music);
        // 播放音频逻辑
        playAudio(proxy);
    }

    private void initBackground() {
        // A null bean or an empty background skips the image entirely, and the panning view stays
        // in its layout visibility.
        if (curMeditationMusicBean != null && !TextUtils.isEmpty(curMeditationMusicBean.getBackground())) {
            // The remote background address is mapped to a local path by WhiteNoiseDownloader, and
            // Glide loads from that path.
            String localPath = WhiteNoiseDownloader.getLocalPath(curMeditationMusicBean.getBackground());
                try {
                    // Glide throws when a load starts for a destroyed activity, so the load is
                    // skipped in that case.
                    if (isDestroyed()) return;
                    Glide.with(this).asDrawable()
                            .load(localPath)
                            .skipMemoryCache(false)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // On load, the view is shown and faded from alpha 0 to 1 over
                                    // 2000 ms; fillAfter keeps it opaque, and panning starts only
                                    // when the fade ends.
                                    panningView.setVisibility(View.VISIBLE);
                                    panningView.setImageDrawable(resource);
                                    Animation alphaAnimation = new AlphaAnimation(0, 1);
                                    alphaAnimation.setFillAfter(true);
                                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            panningView.startPanning();
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    alphaAnimation.setDuration(2000);
                                    panningView.startAnimation(alphaAnimation);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }


    private void initDownload() {
        if (curMeditationMusicBean == null) return;
        // The download runs on its own and its error and completion callbacks are empty, so its
        // outcome never changes this screen.
        WhiteNoiseDownloader downloader = new WhiteNoiseDownloader(this);
        downloader.startDownload(curMeditationMusicBean);
        downloader.setListener(new WhiteNoiseDownloader.DownloadListener2() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void initView() {
        background_iv = findViewById(R.id.background_iv);
        name_title_tv = findViewById(R.id.name_title_tv);
        back_iv = findViewById(R.id.back_iv);
        panningView = findViewById(R.id.panning_view);

        // The background load starts right after the download begins, without waiting for it to
        // finish.
        initDownload();
        initBackground();

        playStateIv = findViewById(R.id.play_state_iv);
        // Selected means playing; it starts selected because onCreate begins playback straight
        // after initView.
        playStateIv.setSelected(true);

        back_iv.setOnClickListener(this::onClick);
        playStateIv.setOnClickListener(this::onClick);
        name_title_tv.setText(curMeditationMusicBean.getName());
    }

    /**
     * The bean is read back with getSerializableExtra, so it has to arrive as a Serializable extra
     * under MEDITATION_MUSIC_DETAILS_BEAN.
     */
    public static void launchMeditationMusicDetailsActivity(Activity activity, MeditationMusicBean meditationMusicBean) {
        Intent meditationMusicDetails = new Intent(activity, MeditationMusicDetailsActivity.class);
        meditationMusicDetails.putExtra(MEDITATION_MUSIC_DETAILS_BEAN, meditationMusicBean);
        activity.startActivity(meditationMusicDetails);
    }


    private void playAudio(String proxyUrl) {
        GSYVideoOptionBuilder build = new GSYVideoOptionBuilder();
        // Looping and cache-while-playing are on and auto-rotation is off, so the track repeats
        // until it is paused or the player is released.
        build.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setLooping(true).build(gsyVideoPlayer);

        // 开始播放
        gsyVideoPlayer.startPlayLogic();
    }

    @Override
    public void onBackPressed() {
        // Releases the player after the framework handles back; onDestroy checks only for null, so
        // release can run again there.
        super.onBackPressed();
        if (gsyVideoPlayer != null)
            gsyVideoPlayer.release();
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            // Releases the player before finishing, so audio stops at once instead of waiting for
            // onDestroy.
            case R.id.back_iv:
                if (gsyVideoPlayer != null)
                    gsyVideoPlayer.release();
                finish();
                break;
            case R.id.play_state_iv:
                // A paused track resumes; any other non-playing state (completed, error) goes
                // through startPlayLogic.
                if (gsyVideoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                    gsyVideoPlayer.onVideoPause();
                    playStateIv.setSelected(false);
                } else if (gsyVideoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                    gsyVideoPlayer.onVideoResume();
                    playStateIv.setSelected(true);
                } else {
                    gsyVideoPlayer.startPlayLogic();
                    playStateIv.setSelected(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meditation_music_details);
        // Without the extra the bean stays null, and initView then throws on getName.
        if (getIntent() != null && getIntent().getSerializableExtra(MEDITATION_MUSIC_DETAILS_BEAN) != null) {
            curMeditationMusicBean = (MeditationMusicBean) getIntent().getSerializableExtra(MEDITATION_MUSIC_DETAILS_BEAN);
        }
        initView();
        initAudioPlayer();
        //用户行为埋点
        TalkingDataStats.trackAllUsersEvent("106001", "进入音乐详情页", "用户进入任意音乐的详情页");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released and the proxy's local server is shut down, ending streaming
        // through the cache.
        if (gsyVideoPlayer != null)
            gsyVideoPlayer.release();

        if (proxy != null)
            proxy.shutdown();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
