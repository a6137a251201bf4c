/*
 * Shows the result screen of the AI voice changer and lays a one-page newbie guide over the
 * audition area 300 ms after creation. Tapping the guide overlay plays a guide sound once: the
 * bundled default sound if no guide URL is configured, otherwise the file at
 * currentSelectedAudioFile if it already exists, otherwise that URL downloaded into the same path.
 * While the sound plays, mHandler ticks a countdown built from timerNumber and
 * curTotalRecordingTime. When playback completes, the VIP purchase screen opens and this screen
 * finishes. onCreate must run initView before AudioPlayer(), because the player callbacks write
 * into the views it binds.
 */
package com.selvono.youth.voice.business.aivoice;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.core.Controller;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.HighLight;

import app.dialog.ToggleDialog;
import app.concurrent.pool.ThreadPools;
import app.ui.MessageHandler;
import app.voice.AudioPathResolver;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import download.DownloadTask;

import per.goweii.actionbarex.common.ActionBarCommon;

import com.app.hubert.guide.NewbieGuide;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

public class AiVoiceChangerResultGuideActivity extends BaseActivity implements View.OnClickListener, MessageHandler {
    /**
     * Extra key the static launcher uses to pass the SoundStyleBean, which onCreate reads back as
     * a Serializable.
     */
    public static String INTENT_EXTRA_AISELECT_VOICEBEAN = "intent_extra_aiselect_voicebean";
    public static String INTENT_EXTRA_SOUND_LIST_BEAN = "intent_extra_sound_list_bean";
    public static String INTENT_EXTRA_PATH_FILE_NUMBER_RESULT = "intent_extra_path_file_number_result";

    public AudioPathResolver mPresenter;
    private TextView Share_tv;
    private AudioPlayer player;

    private TextView save_tv;
    private TextView timeTextView;

    private ImageView play_record_iv;
    private ImageView retry_record_iv;
    private ImageView voice_sex_iv;

    private TextView remark_tv;
    private TextView listen_to_tv;
    private TextView play_state_tv;
    private String TAG = "test点击";
    private ActionBarCommon action_bar_ex;
    private Runnable timeTextRunnable;
    /**
     * Built in onCreate from the AudioFileManager record name; it is both the existence check for
     * an already downloaded guide sound and the download target.
     */
    public String currentSelectedAudioFile;
    private String mUniqueNameTime;
    private RelativeLayout loading_rl;

    private Handler mHandler;
    private TextView tv_toast_text;

    private SoundStyleBean curSoundStyleBean;
    /**
     * Seconds left in the countdown shown in timeTextView; timeTextRunnable decrements it, and
     * onCompleted resets it to curTotalRecordingTime.
     */
    private int timerNumber;
    private String defaultFilePath;
    private RelativeLayout click_to_audition_record_ll;
    private File defaultFileName;
    private String recodeFileName;
    /**
     * canPlay keeps its initial true value; no method here reads or changes it.
     */
    private boolean canPlay = true;
    /**
     * One-shot flag: the guide overlay starts playback only on its first tap.
     */
    private boolean isAudition = true;
    private Controller controllerResult;
    /**
     * Full length of the current guide sound in seconds; the label is restored to it when playback
     * ends.
     */
    private int curTotalRecordingTime = 0;

    /**
     * Builds the player and its listener. onStart switches the label to Stop and hides loading.
     * onCompleted runs with or without an error: it resets the timer and label, then always leaves
     * for the purchase screen.
     */
    private void AudioPlayer() {
        player = new AudioPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                play_state_tv.setText(getString(R.string.Stop));
                play_record_iv.setImageResource(R.drawable.result_ic_play);
                showLoading(false);
                // Creates the countdown only when none is running, so a repeated onStart cannot
                // queue a second ticking chain.
                if (timeTextRunnable == null) {
                    timeTextRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Decrements before displaying; with timerNumber 3 the label shows 2,
                            // 1, 0 one second apart, then the tick that reaches -1 returns without
                            // reposting, which ends the chain.
                            timerNumber--;
                            if (timerNumber < 0L) {
                                return;
                            }
                            timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
                            mHandler.postDelayed(this, 1000);
                        }
                    };
                    // A zero delay runs the first tick on the next handler pass rather than
                    // inline.
                    mHandler.postDelayed(timeTextRunnable, 0);
                }
            }

            @Override
            public void onCompleted(boolean error) {
                showLoading(false);
                timeTextView.setText(TextFormatUtils.formatDuration(curTotalRecordingTime));
                // Drops any pending tick and clears the field so the next onStart builds a fresh
                // countdown.
                mHandler.removeCallbacks(timeTextRunnable);
                timeTextRunnable = null;
                timerNumber = curTotalRecordingTime;
                play_state_tv.setText(getString(R.string.Listen2));
                play_record_iv.setImageResource(R.drawable.result_ic_pause);
                gotoRechargeActivity();
            }
        });
    }

    /**
     * Starts this screen with the chosen sound style as a Serializable extra.
     */
    public static void launchAiVoiceChangerResultGuideActivity(Activity activity, SoundStyleBean soundStyleBean) {
        Intent launcher = new Intent(activity, AiVoiceChangerResultGuideActivity.class);
        launcher.putExtra(INTENT_EXTRA_AISELECT_VOICEBEAN, soundStyleBean);
        activity.startActivity(launcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aivoice_changer_result_c);
        mPresenter = new AudioPathResolver(this, new RxPermissions(this));
        // Without the extra, curSoundStyleBean stays null and initView skips loading the style
        // image and remark.
        if (getIntent() != null && null != getIntent().getSerializableExtra(INTENT_EXTRA_AISELECT_VOICEBEAN)) {
            curSoundStyleBean = (SoundStyleBean) getIntent().getSerializableExtra(INTENT_EXTRA_AISELECT_VOICEBEAN);
        }
        mHandler = new Handler();
        initView();
        // The generated record name becomes the guide sound path; onDestroy calls AudioFileManager
        // to clear the record and process files.
        mUniqueNameTime = AudioFileManager.getRecodeFile();
        currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(mUniqueNameTime);
        // The player must exist before the guide is shown, since the guide's tap handler calls
        // player.play directly.
        AudioPlayer();

        //新手指南结果页初始化
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initGuideResult();
            }
        }, 300);
    }

    /**
     * Builds a single guide page that highlights click_to_audition_record_ll with a rounded
     * rectangle and inflates the guide layout. The highlight's own click listener does nothing,
     * and the inflated overlay view carries the playback trigger.
     */
    private void initGuideResult() {
        HighlightOptions builder3 = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高亮区域点击时不做处理
                    }
                }).build();
        GuidePage builder = GuidePage.newInstance().addHighLight(click_to_audition_record_ll, HighLight.Shape.ROUND_RECTANGLE, 50, 10, builder3);
        builder.setLayoutRes(R.layout.view_guide_rlt_click_to_audition);
        builder.setEverywhereCancelable(true);
        builder.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller) {
                controllerResult = controller;
                TextView guide_tv = view.findViewById(R.id.guide_tv);
                guide_tv.setText(getString(R.string.guide_text_result));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAudition) {
                            //统计 AI变声的云端生成后播放引导： 点击播放
                            TalkingDataStats.trackRegularEvent("107005", "点击播放", "用户进入AI变声的云端生成后播放引导");
                            // Cleared before playback starts, so extra taps during a pending
                            // download are ignored.
                            isAudition = false;
                            //有引导音则播放引导音，没有引导音则播放本地默认音；播放完成后进入充值中心
                            if (TextUtils.isEmpty(ConfigInfo.getInstance().getAiVoiceGuideSoundUrl())) {  //本地默认音播放
                                // The default sound's name comes from a string resource and is
                                // resolved into an absolute path through FileUtils.getAppFile.
                                defaultFileName = new File(StringUtils.getString(R.string.ai_voice_guide_end_sound));
                                defaultFilePath = FileUtils.getAppFile(MainApplication.getInstance2().getBaseContext(),
                                        defaultFileName.getPath()).getAbsolutePath();
                                player.play(defaultFilePath);
                                // The duration is read after play() is called, so whether onStart
                                // sees the new timerNumber depends on when the player fires it.
                                timerNumber = getVideoOrAudioDuration(defaultFilePath);
                                curTotalRecordingTime = timerNumber;
                            } else { //引导音播放
                                if (FileUtils.isFileExists(currentSelectedAudioFile)) {  //本地已下载：直接播放
                                    player.play(currentSelectedAudioFile);
                                    timerNumber = getVideoOrAudioDuration(currentSelectedAudioFile);
                                    curTotalRecordingTime = timerNumber;
                                } else { //本地未下载
                                    // The download saves into currentSelectedAudioFile, the same
                                    // path checked above.
                                    netWorkOnPlay(ConfigInfo.getInstance().getAiVoiceGuideSoundUrl());
                                }
                            }
                        }
                    }
                });
            }
        });
        // alwaysShow(true) makes the guide appear on every visit instead of only once for the
        // "ai_voice_result" label.
        NewbieGuide.with(this).setLabel("ai_voice_result").alwaysShow(true).addGuidePage(builder).show();
    }

    /**
     * 跳转充值会员中心
     */
    private boolean isOpen = false;

    private void gotoRechargeActivity() {
        //统计 AI变声的云端生成后播放引导： 进入充值中心
        if (!isOpen) {
            TalkingDataStats.trackRegularEvent("107006", "进入会员中心", "进入会员中心");
            isOpen = true;
            if (player != null)
                player.stop();
            PurchaseVipActivity.launchPurchase(AiVoiceChangerResultGuideActivity.this);
            // Finishing after the launch means backing out of the purchase screen does not return
            // here.
            finish();
        }
    }

    private void initView() {
        save_tv = findViewById(R.id.save_tv);
        Share_tv = findViewById(R.id.Share_tv);
        timeTextView = findViewById(R.id.timeTextView);
        play_record_iv = findViewById(R.id.play_record_iv);
        retry_record_iv = findViewById(R.id.retry_record_iv);
        voice_sex_iv = findViewById(R.id.voice_sex_iv);
        remark_tv = findViewById(R.id.remark_tv);
        listen_to_tv = findViewById(R.id.listen_to_tv);
        play_state_tv = findViewById(R.id.play_state_tv);
        // timerNumber is still 0 at this point, so the label starts at the formatted zero
        // duration.
        timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
        click_to_audition_record_ll = findViewById(R.id.click_to_audition_record_ll);
        save_tv.setOnClickListener(this);
        Share_tv.setOnClickListener(this);
        play_record_iv.setOnClickListener(this);
        retry_record_iv.setOnClickListener(this);
        listen_to_tv.setOnClickListener(this);
        // The style image and remark are bound only when onCreate received a bean.
        if (null != curSoundStyleBean) {
            Glide.with(this).load(curSoundStyleBean.getImgUrl()).into(voice_sex_iv);
            remark_tv.setText(curSoundStyleBean.getRemark());
        }
        initActionBar();
        loading_rl = findViewById(R.id.loading_rl);
        tv_toast_text = findViewById(R.id.tv_toast_text);
    }

    @Override
    public void onClick(View view) {
        if (view == null)
            return;
        // Retry stops playback and closes this screen, returning to the previous one.
        if (view.getId() == R.id.retry_record_iv) {
            //对于重试 这里要处理下 停止播放 。。。返回重新生成。。。
            if (null != player)
                player.stop();
            finish();
        }
    }

    /**
     * The left icon stops playback and closes the screen; the right text opens a ToggleDialog.
     */
    private void initActionBar() {
        action_bar_ex = findViewById(R.id.action_bar_ex);
        action_bar_ex.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != player) {
                    player.stop();
                }
                finish();
            }
        });
        action_bar_ex.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleDialog d = new ToggleDialog(AiVoiceChangerResultGuideActivity.this);
                d.show();
            }
        });
    }

    public void showMessage(String message) {
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            showMessage(getString(R.string.work_space_space_no_free_disk_space));
        }
    }

    /*获取音频时长（秒）*/
    public static int getVideoOrAudioDuration(String dataSource) {
        if (TextUtils.isEmpty(dataSource))
            return 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            if (duration != 0) {
                duration = duration / 1000;
            }
            return duration;
        } catch (Exception ex) {        //强制捕获所有异常
            ex.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return 0;
    }

    /**
     * Shows loading and runs a DownloadTask for the URL into currentSelectedAudioFile on
     * ThreadPools' single executor. On success it measures the downloaded file, plays it if the
     * path is non-empty, and hides loading. On failure it shows a toast, stops the player and
     * hides loading.
     */
    private void netWorkOnPlay(String attachAiVoiceGuideEndSoundUrl) {
        showLoading(true);
        final TaskStatus downloadTask = new DownloadTask(attachAiVoiceGuideEndSoundUrl, currentSelectedAudioFile);
        downloadTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                timerNumber = getVideoOrAudioDuration(result);
                curTotalRecordingTime = timerNumber;
                if (!TextUtils.isEmpty(result)) {
                    player.play(result);
                }
                showLoading(false);
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.showToast(getString(R.string.listen_error));
                player.stop();
                showLoading(false);
            }
        });
        ThreadPools.getSingleExecutor().execute(downloadTask);
    }

    /**
     * Toggles the full-screen loading layer between visible and gone.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loading_rl.setVisibility(View.VISIBLE);
        } else {
            loading_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is stopped and released here, and again in onDestroy when the activity is
        // destroyed.
        if (null != player) {
            player.stop();
            player.release();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != player) {
            player.stop();
            player.release();
        }
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
    }

}
