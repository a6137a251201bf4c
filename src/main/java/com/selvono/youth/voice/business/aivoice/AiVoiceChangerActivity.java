/*
 * Records a short voice clip, lets the user audition it, and sends it with a chosen sound style to
 * the generation screen. The style list comes from the presenter, and each style's sample can be
 * played on its own. RecordManager callbacks drive a one-second Handler counter that counts up
 * during recording and stops it at limitRecordTime. AudioPlayer callbacks drive a countdown from
 * the recorded length during audition. Both counters share timerNumber, and curTotalRecordingTime
 * keeps the final length. Before opening the generation screen, the synthesis button checks VIP
 * status, the configured ad count and a stored unlock count.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.utils.GuideViewUtils;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.ActionBarCommon2;

import app.ui.adapter.SoundStyleAdapter;
import ui.dialog.CustomConfirmDialog;
import app.dialog.FeedbackDialog;
import app.dialog.PlaceholderDialog;
import app.dialog.ToggleDialog;
import com.selvono.youth.voice.bus.ActivityCloseEvent;
import json.JsonUtils;
import listener.MediaPlayerListener;
import logging.MessageLogger;
import media.SMediaPlayer;
import app.ui.MessageHandler;
import media.MediaPlayerBuilder;
import app.voice.VoiceRecordPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.audio.RecordManager;
import app.user.UserSession;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//AI变声
public class AiVoiceChangerActivity extends BaseActivity implements View.OnClickListener, MessageHandler {
    /**
     * Result code that the reward flow must return; onActivityResult shows the no-reward toast for
     * any other result.
     */
    private static final int AD_REWARD_AI_VOICE_SET_RESULT = 100600006;
    private boolean canSelectProfession = true;
    private boolean canPlay = true;
    private AudioPlayer player;
    //最大录制时长  s
    public int limitRecordTime = 15;
    /**
     * Flipped by each tap on the audition button, and cleared when audition playback completes or
     * when a style sample interrupts it.
     */
    private boolean isAudition = false;
    private RecordManager mWaveLineRecoder;
    /**
     * Full path of the last finished recording, set in onStopped; while it is null, synthesis
     * refuses and audition falls back to defaultFilePath.
     */
    public String currentSelectedAudioFile;
    /**
     * Recorded length in seconds, copied from timerNumber when recording stops; the audition
     * countdown restarts from it and it is passed to the generation screen.
     */
    private int curTotalRecordingTime = 0;
    private ActionBarCommon2 action_bar_ex;

    private RelativeLayout clickRecordingProgressLl;
    private LinearLayout clickStartRecordLl;
    private RelativeLayout clickToAuditionRecordLl;
    private ImageView clickStartRecordIv;
    private ImageView clickToCompleteIv;
    private TextView rcbREC;
    private ImageView retryRecordIv;
    private ImageView startAuditionIv;
    private TextView cloud_generate_tv;
    private TextView timeTextView;
    private List<SoundStyleBean> soundStyleBeanList;

    /**
     * Holds "re_record" or "audition"; only "audition" makes the playback-complete callback
     * restore the audition controls.
     */
    private String mOperateType = "re_record";
    private String TAG = "测试点击";

    private String recodeFileName;
    private RecyclerView ai_select_rl;
    private SoundStyleAdapter aiSelectVoiceAdapter;

    /**
     * soundPoolPlay loads a file into soundPoolID, the load-complete listener starts it and keeps
     * the stream id, and 0 in soundPoolStreamID means no stream is playing.
     */
    private SoundPool soundPool;
    private int soundPoolStreamID;
    private int soundPoolID;

    private File defaultFileName;
    public String initialFileName;

    /**
     * Absolute path of the bundled recording, resolved in initPlay; playAudio uses it when no
     * recording exists yet.
     */
    private String defaultFilePath;

    /**
     * Created in initPlay on the thread running onCreate; both second counters post to it, so
     * initPlay must run before any recording or audition starts.
     */
    private Handler mHandler;

    /**
     * Audition countdown task; null means none is scheduled, which lets onStart create a fresh
     * one.
     */
    private Runnable timeTextRunnable;

    /**
     * Recording count-up task; null means none is scheduled.
     */
    private Runnable mTimeTextRunnable;

    /**
     * Seconds shown on screen, shared by the recording count-up and the audition countdown.
     */
    private int timerNumber;
    /**
     * Becomes false once a synthesis is launched; while the ad count is below the configured
     * number, a false value sends the user to the ad dialog instead.
     */
    private Boolean isCanUse = true;
    private SMediaPlayer mSMediaPlayer;
    private SoundStyleBean curSoundStyleBean;
    private VoiceRecordPresenter mPresenter;
    private PlaceholderDialog commonAdsDialog;
    private int PAY_LAUNCH_PAGE_CODE = 300000020;
    private int AD_REWARD_AI_VOICE_REQUESTCODE = 1006006006;

    private void initActionBar() {
    action_bar_ex = findViewById(R.id.action_bar_ex);
        // Stops audition playback before closing, so the clip does not keep playing after the
        // screen goes.
        action_bar_ex.getLeftIconView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(player != null){
                player.stop();
            }
            finish();
        }
    });
        action_bar_ex.getRightTextView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ToggleDialog(AiVoiceChangerActivity.this).show();
        }
    });
        // The right text and the right icon both open the same ToggleDialog.
        action_bar_ex.getRightIconView().setOnClickListener(v -> new ToggleDialog(this).show());
        action_bar_ex.getRightIcon2View().setOnClickListener(v -> showReportDialog());
    }

    /**
     * AI选音色适配器
     */
    private void initAiSelectAdapter() {
    aiSelectVoiceAdapter = new SoundStyleAdapter(this);
        aiSelectVoiceAdapter.setClickListener(new SoundStyleAdapter.StyleClickListener() {
        @Override
        public void onStyleSelect(SoundStyleBean soundStyleBean, int position) {
            // Reads the bean from the adapter's data by position, so the selection always matches
            // what the list holds.
            curSoundStyleBean = aiSelectVoiceAdapter.getData().get(position);
            // Marks only the tapped row as selected and clears every other row, so at most one
            // style is shown selected.
            for (int i = 0; i < aiSelectVoiceAdapter.getData().size(); i++) {
                if (position == i) {
                    aiSelectVoiceAdapter.getData().get(position).setSelect(true);
                } else {
                    aiSelectVoiceAdapter.getData().get(i).setSelect(false);
                }
                aiSelectVoiceAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onStylePlay(SoundStyleBean soundStyleBean, int position) {
            // The play button only plays the style's sample and leaves the current selection
            // unchanged.
            playWva(soundStyleBean);
        }
    });
        ai_select_rl.setAdapter(aiSelectVoiceAdapter);
        ai_select_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initPlay() {
        //音频播放器
        player = new AudioPlayer();
        //播放开始与完成的回调
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            // Returns the view to the recorded state and stops the countdown. It also restores
            // timerNumber to the full length, so an 8 s clip counts down again from 8 on the next
            // audition.
            @Override
            public void onCompleted(boolean isCompleted) {
                canPlay = true;
                if (mOperateType.equals("audition")) {
                    GuideViewUtils.switchViews(clickStartRecordLl, clickRecordingProgressLl);
                    clickToAuditionRecordLl.setVisibility(View.VISIBLE);
                }
                startAuditionIv.setImageResource(R.drawable.icon_cesi_p);
                timeTextView.setText(TextFormatUtils.formatDuration(curTotalRecordingTime));
                // Removing and nulling the task matters, because onStart only schedules a
                // countdown while timeTextRunnable is null.
                mHandler.removeCallbacks(timeTextRunnable);
                timeTextRunnable = null;
                timerNumber = curTotalRecordingTime;
                soundPoolStop();
                isAudition = false;
            }

            @Override
            public void onStart() {
                GuideViewUtils.switchViews(clickStartRecordLl, clickRecordingProgressLl);
                clickToAuditionRecordLl.setVisibility(View.VISIBLE);
                startAuditionIv.setImageResource(R.drawable.ic_cesi_zt);
                // Schedules only when no countdown exists, so repeated starts do not make the
                // clock tick faster.
                if (timeTextRunnable == null) {
                    timeTextRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The first run is posted with no delay, so a 3 s clip shows 2, 1 and
                            // 0, and then stops rescheduling once the value drops below zero.
                            timerNumber -= 1;
                            if (timerNumber < 0) {
                                return;
                            }
                            String formatTime = TextFormatUtils.formatDuration(timerNumber);
                            timeTextView.setText(formatTime);
                            mHandler.postDelayed(this, 1000);
                        }
                    };
                    mHandler.postDelayed(timeTextRunnable, 0);
                }
            }
        });

        //加载音频文件
        defaultFileName = new File(StringUtils.getString(R.string.public_record));
        defaultFilePath = FileUtils.getAppFile(MainApplication.getInstance().getBaseContext(), defaultFileName.getPath()).getAbsolutePath();
        mHandler = new Handler();
        if (soundPool == null) {
            // At most 100 streams on the music stream; the sample rate-conversion quality argument
            // is 0.
            soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays soundPoolID, the id kept by soundPoolPlay, at half volume on both
                    // channels with priority 1, repeating 20 more times at normal rate.
                    soundPoolStreamID = soundPool.play(soundPoolID, 0.5f, 0.5f, 1, 20, 1f);
                }
            });
        }
        initWaveLineRecoder();
    }


    private void initView() {
        ai_select_rl = findViewById(R.id.ai_select_rl);
        //云端合成
        cloud_generate_tv = findViewById(R.id.cloud_generate_tv);

        //开始录制
        clickStartRecordIv = findViewById(R.id.click_start_record_iv);
        //开始录制背景
        clickStartRecordLl = findViewById(R.id.click_start_record_ll);
        //点击录制中写死展示
        clickRecordingProgressLl = findViewById(R.id.click_recording_progress_ll);
        //完成录制
        clickToCompleteIv = findViewById(R.id.click_to_complete_iv);
        //点击试听录制
        clickToAuditionRecordLl = findViewById(R.id.click_to_audition_record_ll);
        //开始或者暂停试听录音，需要切换图标
        startAuditionIv = findViewById(R.id.start_audition_iv);
        //重新录制
        retryRecordIv = findViewById(R.id.retry_record_iv);
        rcbREC = findViewById(R.id.REC);
        timeTextView = findViewById(R.id.time_tv);
        // Shows the zero timer text until the first recording or audition updates it.
        timeTextView.setText(R.string.public_zore_jishi);


        // All five controls go through onClick, which switches on the view id.
        cloud_generate_tv.setOnClickListener(this);
        clickStartRecordIv.setOnClickListener(this);
        startAuditionIv.setOnClickListener(this);
        retryRecordIv.setOnClickListener(this);
        clickToCompleteIv.setOnClickListener(this);

        // Runs last, so the handler, player and SoundPool exist once initView returns.
        initPlay();
    }

    private void initWaveLineRecoder() {
        //录音
        mWaveLineRecoder = new RecordManager(this);
        mWaveLineRecoder.setOnRecordStateChangeListener(new RecordManager.RecordStateListener() {
            @Override
            public void onStarted() {
                // The recorder's start callback starts the on-screen count-up.
                startRecodeCount();
            }

            @Override
            public void onFileReady(String fileName) {
                // Stores the recorder's file name in both recodeFileName and initialFileName.
                recodeFileName = mWaveLineRecoder.getFileName();
                initialFileName = recodeFileName;
            }

            @Override
            public void onStopped(File audioFile) {
                // stopRecodeCount saves the length and enables synthesis. The stored path is built
                // from the recorder's file name with its extension, and audition and synthesis
                // both use that path.
                stopRecodeCount();
                String filePath = AudioFileManager.getRecodeFilePathWithExtension(mWaveLineRecoder.getFileName());
                currentSelectedAudioFile = filePath;
            }
        });
    }

    /**
     * Starts this screen from any activity, with no extras.
     */
    public static void launchAiVoiceChangerActivity(Activity activity) {
        Intent intent = new Intent(activity, AiVoiceChangerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Clears the previous take before a new one: stops playback, zeroes the counters, prepares the
     * recorder and deletes the old recording file.
     */
    private void onCancelRecodButtonClick() {
        resetRecordStatus();
        mWaveLineRecoder.prepare();
        AudioFileManager.clearRecodeFile();
    }

    /**
     * Works as a toggle: it starts recording when the recorder is idle and stops it otherwise.
     */
    private void onStartRecodeButtonClick() {
        if (!mWaveLineRecoder.isRecording()) {
            rcbREC.setBackgroundResource(R.drawable.bg_public_jishi);
            rcbREC.setText(getString(R.string.public_recodstop));
            // The recorder's own limit is 60 s, but the on-screen counter forces a stop earlier,
            // at limitRecordTime seconds.
            mWaveLineRecoder.setMaxDuration(60 * 1000L);
            //开始录制音频
            mWaveLineRecoder.startRecording();
            GuideViewUtils.switchViews(clickStartRecordLl, clickToAuditionRecordLl);
            clickRecordingProgressLl.setVisibility(View.VISIBLE);
        } else {
            // Saves the length before stopping; onStopped later saves timerNumber again through
            // stopRecodeCount.
            curTotalRecordingTime = timerNumber;
            GuideViewUtils.switchViews(clickStartRecordLl, clickRecordingProgressLl);
            clickToAuditionRecordLl.setVisibility(View.VISIBLE);
            mWaveLineRecoder.stopRecording();
            timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
        }
    }

    private void playAudio() {
        // Without a recording, audition plays the bundled file from defaultFilePath.
        if (currentSelectedAudioFile == null) {
            currentSelectedAudioFile = defaultFilePath;
        }
        //播放音频
        player.play(currentSelectedAudioFile);
    }

    /**
     * 播放音色示例音频
     *
     * @param soundStyleBean
     */
    private void playWva(SoundStyleBean soundStyleBean) {
        //若录音试听正在播放，先停止
        if (player != null && player.isPlaying()) {
            // Stops a running audition and resets its flag and icon, so the sample and the
            // recording never play at the same time.
            isAudition = !isAudition;
            startAuditionIv.setImageResource(R.drawable.icon_cesi_p);
            if (player != null) {
                player.stop();
            }
        }
        // Prepares the sample URL asynchronously, without looping and unmuted. onPrepared keeps
        // the player so that recording, audition and retry can reset it; the other callbacks do
        // nothing.
        MediaPlayerBuilder.getInstance()
                .setLooping(false)
                .setMuted(false)
                .setAsync(true)
                .prepare(soundStyleBean.getSoundUrl(), new MediaPlayerListener() {
                    @Override
                    public void onPrepared(SMediaPlayer mediaPlayer) {
                        mSMediaPlayer = mediaPlayer;
                        mSMediaPlayer.start();
                    }

                    @Override
                    public void onCompletion(SMediaPlayer mediaPlayer) {

                    }

                    @Override
                    public void onBufferingUpdate(SMediaPlayer mp, int percent) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Stops playback and zeroes the counter, the saved length and the displayed time.
     */
    private void resetRecordStatus() {
        player.stop();
        timerNumber = 0;
        curTotalRecordingTime = 0;
        timeTextView.setText(TextFormatUtils.formatDuration(0));
    }

    /**
     * Returns to the initial state: synthesis disabled, start-record label and layout shown,
     * counters zeroed and the sample player reset.
     */
    private void restRecordView() {
        mOperateType = "re_record";

        cloud_generate_tv.setEnabled(false);
        cloud_generate_tv.setBackgroundResource(R.drawable.bg_ai_voice_no_click);
        rcbREC.setBackgroundResource(R.drawable.bg_public_luzhi);
        rcbREC.setText(getString(R.string.public_recodstart));
        GuideViewUtils.switchViews(clickToAuditionRecordLl, clickRecordingProgressLl);
        clickStartRecordLl.setVisibility(View.VISIBLE);
        resetRecordStatus();
        if (mSMediaPlayer != null) {
            mSMediaPlayer.reset();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        MessageLogger.log(msg);
        // Message code 1 shows the record-permission tip.
        switch (msg.what) {
            case 1:
                showMessage(getString(R.string.public_record_permisssion_tip));
                break;
        }
    }

    private void showReportDialog() {
        // A submitted report goes to tryReport with its type and text.
        FeedbackDialog reportDialog = new FeedbackDialog(this, new FeedbackDialog.FeedbackListener() {
            @Override
            public void onFeedbackSubmit(int type, String content) {
                tryReport(type, content);
            }
        });
        reportDialog.show();
    }

    /**
     * Runs the given task only when the user confirms; cancelling does nothing.
     */
    private void showRequestAudioPermDialog(Runnable task) {
        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(this, new CustomConfirmDialog.CustomConfirmListener() {
            @Override
            public void onConfirm() {
                task.run();
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    /**
     * Counts up from 0. The first tick runs at once and shows 1, and then one tick follows each
     * second.
     */
    private void startRecodeCount() {
        timerNumber = 0;
        // Schedules only when no count-up task exists.
        if (mTimeTextRunnable == null) {
            mTimeTextRunnable = new Runnable() {
                @Override
                public void run() {
                    timerNumber += 1;
                    // With a limit of 15, the tick that reaches 16 sets the value back to 15,
                    // forces the stop and posts nothing more.
                    if (timerNumber > limitRecordTime) {
                        timerNumber -= 1;
                        forceStopRecord();
                    } else {
                        String formatTime = TextFormatUtils.formatDuration(timerNumber);
                        timeTextView.setText(formatTime);
                        mHandler.postDelayed(this, 1000);
                    }
                }
            };
            mHandler.postDelayed(mTimeTextRunnable, 0);
        }

    }

    /**
     * Saves the final count as the recording length, cancels and nulls the count-up so the next
     * start makes a new one, and enables synthesis.
     */
    private void stopRecodeCount() {
        curTotalRecordingTime = timerNumber;
        mHandler.removeCallbacks(mTimeTextRunnable);
        mTimeTextRunnable = null;
        cloud_generate_tv.setEnabled(true);
        cloud_generate_tv.setBackgroundResource(R.drawable.bg_ai_voice);
    }

    private void tryReport(int type, String content) {
        // Sends the text as "content" and the type as "ty" in a JSON body with the user's token.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("content", content);
        bodyMap.put("ty", String.valueOf(type));
        NetWork.requestWithToken(NetWork.URL_REPORT,
                JsonUtils.toJson(bodyMap), new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(final BaseItem item) {
                        // Toasts are posted to the UI thread from the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An error value of 0 means success; any other value shows the
                                // failure message.
                                if (item.getError() == 0) {
                                    ToastUtils.showToast("举报成功");
                                } else {
                                    ToastUtils.showToast("举报失败，请稍候再试");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // A network failure shows the same message as a non-zero error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("举报失败，请稍候再试");
                            }
                        });
                    }
                });
    }

    /**
     * Runs on the main thread and closes the screen for any non-null close event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aiVoiceChangerEvent(ActivityCloseEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * 主动停止录制
     */
    public void forceStopRecord() {
        // Shows the playback layout and the stop label; stopRecording then fires onStopped, which
        // saves the length and enables synthesis.
        GuideViewUtils.switchViews(clickStartRecordLl, clickRecordingProgressLl);
        clickToAuditionRecordLl.setVisibility(View.VISIBLE);
        rcbREC.setBackgroundResource(R.drawable.bg_public_jishi);
        rcbREC.setText(getString(R.string.public_recodstop_vip));
        mWaveLineRecoder.stopRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reward result other than the success code shows the no-reward toast.
        if (requestCode == AD_REWARD_AI_VOICE_REQUESTCODE) {//激励视频广告
            if (resultCode != AD_REWARD_AI_VOICE_SET_RESULT) {
                ToastUtils.showToast(getString(R.string.public_no_reward));
            }
        } else if (requestCode == PAY_LAUNCH_PAGE_CODE && resultCode == -1) {//进入支付页面返回
            // Returning from the pay page with -1, which is Activity.RESULT_OK, calls isVip and
            // ignores the value it returns.
            UserSession.isVip();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops and releases every player, the recorder and the SoundPool, and deletes the process
        // and recording files before closing.
        super.onBackPressed();
        if (player != null) {
            player.stop();
            player.release();
        }
        if (mWaveLineRecoder != null) {
            mWaveLineRecoder.stopRecording();
        }
        if (mSMediaPlayer != null) {
            mSMediaPlayer.reset();
        }
        soundPoolRelease();
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.click_start_record_iv:
                //开始录制
                if (mSMediaPlayer != null) {
                    mSMediaPlayer.reset();
                }
                //判断是否有录音权限
                if (!PermissionUtils.hasRecordPermission(new RxPermissions(this))) {
                    showRequestAudioPermDialog(() -> {
                        mPresenter.requestRecordPermission(Message.obtain(this));
                    });
                    return;
                }
                canSelectProfession = true;
                // Deletes the process file, resets the previous take and prepares the recorder
                // before starting.
                AudioFileManager.clearProcessFile();
                onCancelRecodButtonClick();
                onStartRecodeButtonClick();
                break;
            case R.id.click_to_complete_iv:
                //完成结束录制
                cloud_generate_tv.setEnabled(true);
                cloud_generate_tv.setBackgroundResource(R.drawable.bg_ai_voice);
                rcbREC.setText(getString(R.string.public_recodstop_vip));
                onStartRecodeButtonClick();
                break;
            case R.id.start_audition_iv:
                //点击试听，当为试听录制的声音
                isAudition = !isAudition;
                mOperateType = "audition";
                if (isAudition) {
                    if (mSMediaPlayer != null) {
                        mSMediaPlayer.reset();
                    }
                    startAuditionIv.setImageResource(R.drawable.ic_cesi_zt);
                    playAudio();
                } else {
                    startAuditionIv.setImageResource(R.drawable.icon_cesi_p);
                    if (player != null) {
                        player.stop();
                    }
                }
                break;
            case R.id.retry_record_iv:
                //重新录制
                restRecordView();
                break;
            case R.id.cloud_generate_tv:
                //合成
                if (currentSelectedAudioFile == null || curSoundStyleBean == null) {
                    ToastUtils.showToastResource(R.string.toast_creativity_replace_text);
                    return;
                }

                // With N ads configured and a non-VIP user: a count below N launches while
                // isCanUse is true and shows the ad dialog after that. A count equal to N
                // launches, and a count above N shows the ad dialog.
                int count = AppPrefs.getFunctionUnlockCount();//获取广告观看次数
                //非vip 和广告开关不为0
                if (!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() != 0) {
                    if (count >= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                        if (count == ConfigInfo.getInstance().getFunctionAdsNumber()) {
                            isCanUse = false;
                            AiVoiceChangerGenerationActivity.launch(this, currentSelectedAudioFile, curSoundStyleBean, curTotalRecordingTime);
                            restRecordView();
                        } else {
                            showCommonAdsDialog(false, AD_REWARD_AI_VOICE_REQUESTCODE, AD_REWARD_AI_VOICE_SET_RESULT);
                        }
                        return;
                    } else {
                        if (!isCanUse) {
                            showCommonAdsDialog(true, AD_REWARD_AI_VOICE_REQUESTCODE, AD_REWARD_AI_VOICE_SET_RESULT);
                            return;
                        }
                    }
                }
                // Set before the free-trial check, so it is already false even when that check
                // then stops the launch.
                isCanUse = false;
                //非vip 且广告开关为0的情况下，体验卡没使用
                if (!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() == 0 && !AppPrefs.isFreeTrialUsed()) {
                    ToastUtils.showToast(getString(R.string.public_try_vip));
                    return;
                }
                // Passes the path, style and recorded seconds to the generation screen, then
                // resets this screen for a new take.
                AiVoiceChangerGenerationActivity.launch(this, currentSelectedAudioFile, curSoundStyleBean, curTotalRecordingTime);
                restRecordView();
                break;
            default:
                break;
        }
    }

    private void showCommonAdsDialog(boolean flag, int requestCode, int resultCode) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_voice);
        // The presenter handles permission requests, the style list and user info for this screen.
        mPresenter = new VoiceRecordPresenter(this, new RxPermissions(this));

        //初始化view
        initView();
        //初始化actionBar
        initActionBar();
        //初始化AI选音色适配器
        initAiSelectAdapter();
        //初始化录音器  以及波形图
        initWaveLineRecoder();
        // Selects the first loaded style, so synthesis has a style without a tap. A null or empty
        // list leaves curSoundStyleBean null, and synthesis then shows its toast.
        mPresenter.soundStyle(() -> {
            soundStyleBeanList = mPresenter.getSoundStyleListIfAny();
            if (soundStyleBeanList != null && soundStyleBeanList.size() != 0) {
                soundStyleBeanList.get(0).setSelect(true);
                curSoundStyleBean = soundStyleBeanList.get(0);
                aiSelectVoiceAdapter.setList(soundStyleBeanList);
            }
        });
        // Registers only once, and onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //状态为2时直接进入生成页面
        int soundState = AppPrefs.getSoundState(1001);
        if (soundState == 2) {
            isCanUse = false;
            AiVoiceChangerGenerationActivity.launchContinue(this, true);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the recorder, releases both players and the SoundPool, and unregisters from
        // EventBus.
        super.onDestroy();
        if (mWaveLineRecoder != null) {
            mWaveLineRecoder.stopRecording();
        }
        player.release();
        if (mSMediaPlayer != null) {
            mSMediaPlayer.reset();
        }
        soundPoolRelease();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Refreshes the user's info each time the screen comes back to the front.
            mPresenter.fetchUserInfo();
        }
    }

    public void soundPoolPlay(String path) {
        // Stops the previous stream before loading the new file; playback starts from the
        // load-complete listener in initPlay.
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
            soundPoolStreamID = 0;
        }
        soundPoolID = soundPool.load(path, 1);
    }

    /**
     * Stops the current stream, releases the pool and zeroes the stream id.
     */
    public void soundPoolRelease() {
        soundPoolStop();
        if (soundPool != null) {
            soundPool.release();
            soundPoolStreamID = 0;
        }

    }

    public void soundPoolStop() {
        // Stops the current stream but keeps its id; only soundPoolPlay and soundPoolRelease zero
        // it.
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
        }
    }

    public void showMessage(String message) {
    }

}
