/*
 * Records a short voice clip, lets the user pick a male or female voice effect and an optional
 * looping background sound, and plays the processed result. Pitch and tempo changes go through the
 * VoiceAdjustManager presenter, while echo and reverse run FFmpeg commands. Background sounds play
 * through a SoundPool beside the AudioPlayer. The record button's text serves as the recording
 * state (start, stop, record again). initialFileName, recodeFileName and currentSelectedAudioFile
 * carry the recording and the latest processed output into playback, saving, sharing and mixing.
 * initView must run from onCreate before anything else, because it creates the handler, player,
 * sound pool and recorder that later calls use.
 */
package com.selvono.youth.voice.business.effects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.king.view.supertextview.SuperTextView;
import com.selvono.youth.R;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioMixTask;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.business.audio.AudioProcesser;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import app.concurrent.pool.ThreadPools;
import app.dialog.SuccessDialog;
import app.dialog.FeedbackDialog;
import app.dialog.NameInputDialog;
import app.dialog.PlaceholderDialog;
import app.dialog.ShareAppDialog;
import app.dialog.ToggleDialog;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.HighLight;
import json.JsonUtils;
import logging.MessageLogger;
import ui.dialog.CustomConfirmDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.audio.RecordManager;
import app.strings.ViewUtils;
import app.ui.MessageHandler;
import app.ui.ResultCallback;
import app.user.UserSession;
import app.voice2.AudioRecordInfo;
import app.voice2.DetailedVoiceItem;
import app.voice2.EffectItem;
import app.voice2.VoiceAdjustManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceEffectsActivity extends BaseActivity implements View.OnClickListener, MessageHandler, VoiceEffectsAdvancedView.EffectsProgressListener {
    /**
     * Position 0 in backgroundAdapter means no background sound: playback, save, share and saveBtn
     * all skip mixing when the selected position is 0.
     */
    private VoiceEffectsAdapter maleAdapter, femaleAdapter, backgroundAdapter;
    public ArrayList<EffectItem> backgroundList = null;
    /**
     * Holds the default voice, whose name, pitch, tempo and gender the effect lists and
     * advancedView's sliders both edit, and runs the audio processing for those settings.
     */
    private VoiceAdjustManager mPresenter;
    private RecyclerView maleView, femaleView, backgroundView;
    /**
     * rcbRecordEffects' text is compared against string resources to decide what a tap does;
     * rcbREC only changes colour to show recording.
     */
    private RoundCornerButton rcbRecordEffects, rcbREC;
    private VoiceEffectsAdvancedView advancedView;
    private AudioPlayer player;
    private TextView timeTextView, btnMale, btnFemale, tv_voice_time_paly;
    private Button btnShare, btnSave;
    private boolean canSelect = true;
    private PlaceholderDialog commonAdsDialog;
    private boolean isEffectsNeedADShowing = false;
    ///录音的指针
    private RecordManager mWaveLineRecoder;
    /**
     * Base name, without extension, of the audio that pitch and tempo changes reprocess; save
     * falls back to the recording path built from it when no processed output exists.
     */
    private String recodeFileName;

    /**
     * Absolute path of a bundled default file in app storage, built in initView; playAudio uses it
     * when no recording name exists yet.
     */
    private String defaultFilePath;
    private File defaultFileName;

    private ImageView icoTutorial, icoReport;
    private HighlightOptions options;
    private RelativeLayout rl_sex_choose;
    private View effects_view;
    private LinearLayout background_effects_view;
    private ScrollView nestedscrollview;

    /**
     * Seconds counter shared by the recording counter and the playback counter; each of them
     * resets it to 0 when it starts or stops.
     */
    private int timerNumber;
    /**
     * Main-thread handler created in initView; both one-second counter runnables repost themselves
     * on it.
     */
    private Handler mHandler;
    /**
     * Recording counter; it stays non-null while counting so startRecodeCount cannot post a second
     * chain, and stopRecodeCount nulls it.
     */
    private Runnable mTimeTextRunnable;
    private ImageView ivPlaySoundWave;
    /**
     * Starts true and is set to false once a recording starts; in the ad-gated branch of the
     * record button, a false value while under the unlock count opens the ads dialog instead of
     * recording.
     */
    private boolean isUserSate = true;
    /**
     * currentSelectedAudioFile is the path of the last processed output that was played, cleared
     * to null when a new effect is chosen; save, share and createMixAudio read it.
     * currentSelectedEffectTitle is the chosen effect's name, checked when playback completes.
     */
    private String currentSelectedAudioFile, currentSelectedEffectTitle;
    private SoundPool soundPool;//声明一个SoundPool
    /**
     * soundPoolID comes from load() and soundPoolStreamID from play() in the load listener; a
     * stream id of 0 means no background stream is tracked.
     */
    private int soundPoolID, soundPoolStreamID;//定义一个整型用load（）；来设置suondID
    /**
     * Null until the first recording file is ready; conversion, save and share refuse to proceed
     * while it is null.
     */
    private String initialFileName;
    private View rl_show_play_status, iv_play_sound_wave_view; //播放或停止显示的View

    /**
     * Playback counter, created in the player's onStart and cleared in onCompleted, separate from
     * the recording counter.
     */
    private Runnable timeTextRunnable;
    private boolean canProfessionalPlay = true;
    private boolean canProfessionalModeDoing = true;
    private SuccessDialog successDialog;

    /**
     * Sends a click in the male grid to handleItemClick and returns its result to the adapter.
     */
    private VoiceEffectsAdapter.OnItemClickListener maleListener = new VoiceEffectsAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(RecyclerView parent, View view, int position, EffectItem item) {
            EventReporter.reportEvent("", "");
            return handleItemClick(item, true);
        }
    };


    /**
     * Same as maleListener for the female grid, passing isMale as false.
     */
    private VoiceEffectsAdapter.OnItemClickListener femaleListener = new VoiceEffectsAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(RecyclerView parent, View view, int position, EffectItem item) {
            EventReporter.reportEvent("", "");
            return handleItemClick(item, false);
        }
    };
    /**
     * Ignores the clicked background item itself and re-runs the currently selected voice from
     * whichever gender list is visible, so the new background selection, read later in
     * playWithBackground, plays under it.
     */
    private VoiceEffectsAdapter.OnItemClickListener backgroundListener = new VoiceEffectsAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(RecyclerView parent, View view, int position, EffectItem item) {
            EventReporter.reportEvent("", "");
            // The visible grid decides which gender list and adapter supply the voice to re-apply.
            boolean isMale = maleView.getVisibility() == View.VISIBLE;
            VoiceEffectsAdapter adapter = isMale ? maleAdapter : femaleAdapter;
            int selectedPosition = adapter.getSelectedPosition();
            EffectItem item2;
            if (isMale) {
                mPresenter.getMaleVoiceName(selectedPosition);
                item2 = mPresenter.getMaleVoice(selectedPosition);
            } else {
                mPresenter.getFemaleVoiceName(selectedPosition);
                item2 = mPresenter.getFemaleVoice(selectedPosition);
            }
            handleItemClick(item2, isMale);
            return true;
        }
    };

    /**
     * Applies a voice effect to the current recording and starts playing the result. It returns
     * false while recording is in progress or when the recording file is missing, and true
     * otherwise, including the network-error case. AudioRecordInfo items go through processAudio
     * with their own pitch and tempo. The echo and reverse items go to FFmpeg, and other
     * DetailedVoiceItem entries go through generateProfessionAudio. Each of these paths ends in
     * playWithBackground.
     */
    private boolean handleItemClick(EffectItem item, boolean isMale) {
        // A record button that shows the stop text means a recording is running, so effects are
        // refused until it ends.
        if (rcbRecordEffects.getText().equals(StringUtils.getString(R.string.stop_recording))) {
            ToastUtils.showSecondaryToast("", 1);
            return false;
        }
        // Sliders are reset before the new voice is loaded so they do not keep the previous
        // effect's values.
        advancedView.resetSeekBars();
        // When NetWork.getAPNType() reports 0 and a recording exists, the call stops here with a
        // toast but still reports true to the adapter.
        if (NetWork.getAPNType() == 0 && initialFileName != null) {
            ToastUtils.showToastResource(R.string.network_error);
            return true;
        }
        // Exact class comparison, so subclasses of AudioRecordInfo take the else branch and get
        // the fixed 50/50 pitch and tempo.
        if (item.getClass().equals(AudioRecordInfo.class)) {
            AudioRecordInfo recordInfo = (AudioRecordInfo) item;
            mPresenter.setDefaultVoice(recordInfo.getName(), recordInfo.getVoiceId(), recordInfo.getPitch(), recordInfo.getTempo(), item.getFileName(), item.isMale());
        } else {
            mPresenter.setDefaultVoice(item.getName(), item.getVoiceId(), 50, 50, item.getFileName(), item.isMale());
        }
        // advancedView is given the presenter's new default voice so its sliders reflect the
        // chosen effect.
        advancedView.setItem(mPresenter.getDefaultVoice());
        // The current playback is stopped before conversion so the old result does not overlap the
        // new one.
        player.stop();
        ToastUtils.showToastMessage(getString(R.string.convert_audio));
        // Only checked when a recording exists; with no recording the code continues and the
        // effect paths fall back to bundled sample files.
        if (initialFileName != null) {
            String filePath = AudioFileManager.getRecodeFilePathWithExtension(initialFileName);
            File audioFile = new File(filePath);
            if (!audioFile.exists()) {
                ToastUtils.cancelToast();
                ToastUtils.showToastResource(R.string.audio_file_not_exits);
                return false;
            }
        }
        canProfessionalPlay = true;
        // currentSelectedAudioFile is cleared before asynchronous processing so save and share do
        // not pick up the previous effect's output while the new one is produced.
        currentSelectedAudioFile = null;
        if (item.getClass().equals(AudioRecordInfo.class)) {
            AudioRecordInfo recordInfo = (AudioRecordInfo) item;
            currentSelectedEffectTitle = recordInfo.getName();
            // Processing is asynchronous; the completion listener records the output path and
            // plays it with any selected background.
            mPresenter.processAudio(recordInfo.getTempo(), recordInfo.getPitch(), initialFileName, recordInfo, new AudioProcesser.OnProcessCompletedListener() {
                @Override
                public void onComleted(String filePath) {
                    currentSelectedAudioFile = filePath;
                    ToastUtils.cancelToast();
                    playWithBackground(filePath);
                }
            });
        } else if (item.getClass().equals(DetailedVoiceItem.class)) {
            DetailedVoiceItem voiceItem = (DetailedVoiceItem) item;
            // Echo and reverse are recognised by their localized display names and handled with
            // FFmpeg rather than by the presenter, returning before generateProfessionAudio.
            if (voiceItem.getName().equals(MainApplication.getInstance2().getString(R.string.huiyin))) {
                new AudioRecordInfo(item.getName(), item.getVoiceId(), item.getFileName(), false, item.isMale(), 20, 50);
                echoAudio(this.initialFileName, item.getFileName());
                return true;
            } else if (voiceItem.getName().equals(MainApplication.getInstance2().getString(R.string.fanzhuan))) {
                reverseAudio(this.initialFileName, item.getFileName());
                return true;
            }
            // Other detailed voices are generated with fixed 50/50 pitch and tempo from the
            // recording.
            mPresenter.generateProfessionAudio(50, 50, this.initialFileName, voiceItem, new TaskCallback<String>() {
                @Override
                public void onSuccess(String filePath) {
                    ToastUtils.cancelToast();
                    File output = new File(filePath);
                    if (!filePath.contains("")) {
                        recodeFileName = com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(output);
                        currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(output));
                    }
                    // Plays whatever path the generator returned, mixed with the background if one
                    // is selected.
                    playWithBackground(filePath);
                }

                @Override
                public void onFailed(Exception e) {
                    // On failure only the exception message is shown; currentSelectedAudioFile
                    // stays null from the reset above.
                    ToastUtils.showToast(e.getMessage());

                }
            });
        }
        return true;
    }


    /**
     * Builds the screen. The presenter is created first because advancedView and all three
     * adapters read from it. Each grid is given its adapter and a four-column layout, and the
     * player listener is attached. The handler and sound pool are then created, and the recorder
     * comes last. The player listener uses mHandler only when playback starts, so creating the
     * handler after the listener is enough.
     */
    public void initView() {
        mPresenter = new VoiceAdjustManager(this, new RxPermissions(this));
        advancedView = findViewById(R.id.effects_advanced_view);
        rcbRecordEffects = findViewById(R.id.record_effects);
        rcbREC = findViewById(R.id.rcb_rec);
        btnSave = findViewById(R.id.save);
        btnShare = findViewById(R.id.share);
        btnMale = findViewById(R.id.male);
        btnFemale = findViewById(R.id.female);
        nestedscrollview = findViewById(R.id.nestedscrollview);
        rl_sex_choose = findViewById(R.id.rl_sex_choose);
        effects_view = findViewById(R.id.effects_view);
        background_effects_view = findViewById(R.id.background_effects_view);
        tv_voice_time_paly = findViewById(R.id.tv_voice_time_paly);
        iv_play_sound_wave_view = findViewById(R.id.iv_play_sound_wave_view);
        rl_show_play_status = findViewById(R.id.rl_show_play_status);
        advancedView.setVoiceEffectsProgessListener(this);
        advancedView.setItem(mPresenter.getDefaultVoice());
        // The volume slider is hidden on this screen; onVolumeChange does nothing.
        advancedView.setVolumeSeekBarVisibility(false);
        btnFemale.setOnClickListener(this);
        btnMale.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        rcbRecordEffects.setOnClickListener(this);
        timeTextView = findViewById(R.id.timer);
        timeTextView.setText(R.string.simulated_time);
        tv_voice_time_paly.setText(R.string.simulated_time);
        ivPlaySoundWave = findViewById(R.id.iv_play_sound_wave);
        Glide.with(this).load(R.mipmap.gif_play_sound).placeholder(R.mipmap.gif_play_sound).into(ivPlaySoundWave);

        GridLayoutManager maleLayoutManager = new GridLayoutManager(this, 4);
        maleView = findViewById(R.id.male_list);
        maleAdapter = new VoiceEffectsAdapter(this, mPresenter.refreshMaleVoices(), maleListener);
        maleView.setAdapter(maleAdapter);
        maleView.setLayoutManager(maleLayoutManager);
        // Nested scrolling is disabled on each grid so the outer ScrollView handles scrolling.
        maleView.setNestedScrollingEnabled(false);

        GridLayoutManager femaleLayoutManager = new GridLayoutManager(this, 4);
        femaleView = findViewById(R.id.female_list);
        femaleAdapter = new VoiceEffectsAdapter(this, mPresenter.refreshFemaleVoices(), femaleListener);
        femaleView.setAdapter(femaleAdapter);
        femaleView.setLayoutManager(femaleLayoutManager);
        femaleView.setNestedScrollingEnabled(false);

        GridLayoutManager backgroundLayoutManager = new GridLayoutManager(this, 4);
        backgroundView = findViewById(R.id.sound_effect);
        backgroundAdapter = new VoiceEffectsAdapter(this, mPresenter.getSoundEffects(), backgroundListener);
        backgroundView.setAdapter(backgroundAdapter);
        backgroundView.setLayoutManager(backgroundLayoutManager);
        backgroundView.setNestedScrollingEnabled(false);

        player = new AudioPlayer();
        // Drives the playback UI: onStart swaps the status view for the wave animation and starts
        // a one-second counter, and onCompleted reverses that and stops the background stream.
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                rl_show_play_status.setVisibility(View.GONE);
                ivPlaySoundWave.setVisibility(View.VISIBLE);
                iv_play_sound_wave_view.setVisibility(View.VISIBLE);
                // The null check keeps one counter chain per playback even if onStart fires again
                // before completion.
                if (timeTextRunnable == null) {
                    timeTextRunnable = new Runnable() {
                        @Override
                        public void run() {
                            timerNumber = timerNumber + 1;
                            timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
                            tv_voice_time_paly.setText(TextFormatUtils.formatDuration(timerNumber));
                            // Reposts itself every 1000 ms; the chain ends only when onCompleted
                            // removes it, so a playback of 7 seconds shows 7 before the reset.
                            mHandler.postDelayed(this, 1000);
                        }
                    };
                    mHandler.postDelayed(timeTextRunnable, 0);
                }
            }

            @Override
            public void onCompleted(boolean isComplete) {
                ivPlaySoundWave.setVisibility(View.GONE);
                iv_play_sound_wave_view.setVisibility(View.GONE);
                rl_show_play_status.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(timeTextRunnable);
                timeTextRunnable = null;
                timerNumber = 0;
                // The background loop is stopped whenever the main playback ends.
                soundPoolStop();

                // The ad check is skipped when no effect has been chosen and when the title is the
                // one set after a manual recording stop, so playing back the plain recording does
                // not trigger it.
                if (currentSelectedEffectTitle == null || currentSelectedEffectTitle.equals(ViewUtils.getString(R.string.daziran))) {
                    return;
                }
                // isEffectsNeedAD runs only when a recording exists and the player reports that it
                // played to the end.
                if (initialFileName != null && isComplete && currentSelectedEffectTitle != null) {

                    isEffectsNeedAD();
                }

            }

            @Override
            public void onError(String error) {
                AudioPlayer.OnAudioPlayerListener.super.onError(error);
                new StringBuilder().append("play audio fail:").append(error);
            }
        });


        defaultFileName = new File(StringUtils.getString(R.string.default_file_name));
        defaultFilePath = FileUtils.getAppFile(MainApplication.getInstance2().getBaseContext(), defaultFileName.getPath()).getAbsolutePath();
        mHandler = new Handler();
        if (soundPool == null) {
            // Allows up to 100 simultaneous streams on the music stream, with quality 0.
            soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays the sample id that soundPoolPlay stored, at half volume on both
                    // channels, priority 1, rate 1 and loop count 20, so the background repeats 20
                    // times after the first play.
                    soundPoolStreamID = soundPool.play(soundPoolID, 0.5f, 0.5f, 1, 20, 1);
                }
            });
        }

        // The recorder is created last, after the player it calls in onFileReady.
        initWaveLineRecoder();
    }

    /**
     * Handles results of the reward and pay screens launched with the request codes declared
     * below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AD_REWARD_REQUESTCODE) {
            // Any result other than AD_REWARD_SET_RESULT from the reward screen produces a
            // try-later toast.
            if (resultCode != AD_REWARD_SET_RESULT) {
                ToastUtils.showToast(getString(R.string.you_can_watch_more_contents_later));
            }
        } else if (requestCode == PAY_LAUNCH_PAGE_CODE) {
            UserSession.isVip();
        }
    }

    /**
     * The player is stopped after the base back handling and before dismiss so audio does not
     * continue after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (player != null) {
            player.stop();
        }
        this.dismiss();
    }


    /**
     * Reads the selected background position and its effect item before the switch so the save and
     * share cases use the same selection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int selectBackgroundPosition = backgroundAdapter.getSelectedPosition();
        EffectItem effectItem = mPresenter.getSoundEffect(selectBackgroundPosition);
        switch (id) {
            case R.id.record_effects:
                // 权限判断
                if (!PermissionUtils.hasRecordPermission(new RxPermissions(this))) {
                    showRequestAudioPermDialog(() -> mPresenter.requestRecordPermission(Message.obtain(this)));
                    return;
                }
                // Start state. Non-VIP users are gated only when the configured ad count N is not
                // 0. At count == N the count is raised to N+1 and one free recording starts. Above
                // N the ads dialog opens without a close button. Below N, a second recording in
                // this activity (isUserSate false) opens the dialog with a close button. Example
                // with N = 3: count 3 becomes 4 and records; the next time, count 4 shows the
                // dialog.
                if (rcbRecordEffects.getText().equals(StringUtils.getString(R.string.start_recording_and_edit_your_audio_now))) {
                    int currentUnlockAdsNumber = AppPrefs.getFunctionUnlockCount();
                    if (!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() != 0) {
                        if (currentUnlockAdsNumber >= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                            // 当看广告次数达到 功能解锁广告的固定配置次数， 不再提醒
                            if (currentUnlockAdsNumber == ConfigInfo.getInstance().getFunctionAdsNumber()) {
                                AppPrefs.setFunctionUnlockCount(currentUnlockAdsNumber + 1);
                                // 免费的， 直接开始录音
                                isUserSate = false;
                                // Order matters: processed files are cleared, the recorder is
                                // re-prepared and old recording files are cleared before a new
                                // recording starts, and then all three grids go back to position
                                // 0.
                                AudioFileManager.clearProcessFile();
                                onCancelRecodButtonClick();
                                onStartRecodeButtonClick();
                                maleAdapter.setSelectedPosition(0);
                                femaleAdapter.setSelectedPosition(0);
                                backgroundAdapter.setSelectedPosition(0);
                                return;
                            }
                            showCommonAdsDialog(false, AD_REWARD_REQUESTCODE, AD_REWARD_SET_RESULT);
                            return;
                        } else {
                            if (!isUserSate) {
                                showCommonAdsDialog(true, AD_REWARD_REQUESTCODE, AD_REWARD_SET_RESULT);
                                return;
                            }
                        }
                    }

                    // 免费的， 直接开始录音
                    isUserSate = false;
                    AudioFileManager.clearProcessFile();
                    onCancelRecodButtonClick();
                    onStartRecodeButtonClick();
                    maleAdapter.setSelectedPosition(0);
                    femaleAdapter.setSelectedPosition(0);
                    backgroundAdapter.setSelectedPosition(0);
                } else if (rcbRecordEffects.getText().equals(StringUtils.getString(R.string.stop_recording))) {
                    currentSelectedEffectTitle = ViewUtils.getString(R.string.daziran);
                    onStartRecodeButtonClick();
                    rcbREC.setColorNormal(getResources().getColor(R.color.record_red));
                } else if (rcbRecordEffects.getText().equals(StringUtils.getString(R.string.record_again))) {
                    timeTextView.setText(R.string.simulated_time);
                    tv_voice_time_paly.setText(R.string.simulated_time);
                    player.stop();
                    rcbRecordEffects.setText(R.string.start_recording_and_edit_your_audio_now);
                    rcbRecordEffects.setColorNormal(getResources().getColor(R.color.record_blue));
                    maleAdapter.setSelectedPosition(0);
                    femaleAdapter.setSelectedPosition(0);
                    backgroundAdapter.setSelectedPosition(0);
                }

                break;
            case R.id.female:
                // The gender flag is written to the default voice as well as switching the visible
                // grid, so later processing uses it.
                mPresenter.getDefaultVoice().setMale(false);
                EventReporter.reportEvent("", "");
                maleView.setVisibility(View.GONE);
                femaleView.setVisibility(View.VISIBLE);
                btnFemale.setBackgroundResource(R.drawable.button_solid_rounded_white_maple);
                btnMale.setBackgroundResource(0);
                break;
            case R.id.male:
                mPresenter.getDefaultVoice().setMale(true);
                EventReporter.reportEvent("", "");
                maleView.setVisibility(View.VISIBLE);
                femaleView.setVisibility(View.GONE);
                btnMale.setBackgroundResource(R.drawable.button_solid_rounded_white_maple);
                btnFemale.setBackgroundResource(0);
                break;
            // Non-VIP users with an ad count of 0 who have not used the free trial are sent to the
            // pay dialog before saving.
            case R.id.save:
                if (!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() == 0 && !AppPrefs.isFreeTrialUsed()) {
                    PayEnterDialogActivity.startPayEnterDialogActivity(this);
                    return;
                }
                EventReporter.reportEvent("", "");
                // Saving needs a recording; without one only a toast is shown.
                if (initialFileName == null) {
                    ToastUtils.showToastResource(R.string.convert_audio_fist_then_save);
                    return;
                } else {
                    //当选中音效的时候
                    if (selectBackgroundPosition != 0) {
                        // With a background selected, the favourite file name joins the processed
                        // file's base name and the effect name, plus the default extension; an
                        // existing favourite is not mixed again.
                        String saveFileName = AudioFileManager.getBackgroundMixFile(FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile), effectItem.getName()) + AudioFileManager.getDefAudioExtension();
                        String saveFilePath = AudioFileManager.getFavoriteFilePath(saveFileName);
                        if (FileUtils.isFileExists(saveFilePath)) {
                            ToastUtils.showToastResource(R.string.audio_exists_inmy_favorite);
                        } else {
                            //先混合
                            createMixAudio(effectItem.getName(), effectItem.getFileName(), new AudioMixCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    AudioFileManager.saveAudioToFavorite(filePath);
                                }
                            });
                        }
                    } else {

                        // Without a background the processed file is saved under its own base
                        // name; if no processed file exists yet, the raw recording path built from
                        // recodeFileName is saved instead.
                        String saveFileName = AudioFileManager.getFavoriteFilePath() + "/" + FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile) + AudioFileManager.getDefAudioExtension();
                        if (FileUtils.isFileExists(saveFileName)) {
                            ToastUtils.showToastResource(R.string.audio_exists_inmy_favorite);
                        } else {
                            if (currentSelectedAudioFile == null) {
                                currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(recodeFileName);
                            }
                            AudioFileManager.saveAudioToFavorite(currentSelectedAudioFile);
                        }
                    }
                }

                break;

            // Same pay gate as save, but the event is reported before the gate is checked.
            case R.id.share:
                EventReporter.reportEvent("", "");
                if (!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() == 0 && !AppPrefs.isFreeTrialUsed()) {
                    PayEnterDialogActivity.startPayEnterDialogActivity(this);
                    return;
                }

                String afterMixAudio = currentSelectedAudioFile;
                if (initialFileName == null) {
                    ToastUtils.showToastResource(R.string.convert_audio_fist_then_save);
                } else {
                    if (selectBackgroundPosition != 0) { //选中背景音效
                        // Share looks for an earlier mix at the mix output path itself, not in
                        // favourites, and reuses that file when it exists.
                        String saveFilePath = AudioFileManager.getBackgroundMixFilePath(FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile), effectItem.getName()) + AudioFileManager.getDefAudioExtension();
                        if (FileUtils.isFileExists(saveFilePath)) { // 存在则直接转发
                            ShareAppDialog shareAppDialog = new ShareAppDialog(this, saveFilePath);
                            shareAppDialog.show();
                        } else {          //先混合
                            // The activity is captured because `this` inside the callback would
                            // refer to the callback object.
                            Activity activity = this;
                            createMixAudio(effectItem.getName(), effectItem.getFileName(), new AudioMixCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    new StringBuilder().append("send not exist: ").append(filePath);
                                    ShareAppDialog shareAppDialog = new ShareAppDialog(activity, filePath);
                                    shareAppDialog.show();
                                }
                            });
                        }
                    } else {
                        // With no background selected, sharing needs a processed output; otherwise
                        // a toast explains why, using a different message for the deep voice
                        // effect.
                        if (afterMixAudio == null) {

                            if (MainApplication.getInstance2().getString(R.string.dipper_voice).equals(currentSelectedEffectTitle)) {
                                ToastUtils.showToastResource(2131755118);
                            } else {
                                ToastUtils.showToastResource(R.string.convert_audio);
                            }
                        } else {

                            new StringBuilder().append("send exist: ").append(afterMixAudio);
                            ShareAppDialog shareAppDialog = new ShareAppDialog(this, afterMixAudio);
                            shareAppDialog.show();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a confirmation dialog and runs the given action only on confirm; cancelling leaves
     * permission unrequested.
     */
    private void showRequestAudioPermDialog(Runnable runnable) {
        CustomConfirmDialog dialog = new CustomConfirmDialog(this,
                new CustomConfirmDialog.CustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        runnable.run();
                    }

                    @Override
                    public void onCancel() {
                        // 什么都不做
                    }
                });
        dialog.show();
    }
    private void showCommonAdsDialog(boolean needCloseButton , int requestCodeStart ,  int requestCodeResult) {
    }

    public void isEffectsNeedAD() {
    }

    /**
     * Sends a feedback report as JSON with "content" and "ty" keys, using the signed-in token.
     * Result toasts go through runOnUiThread so they reach the main thread whichever thread
     * delivers the callback. An error code of 0 in the reply is treated as success.
     */
    private void tryReport(int type, String content) {
        Map<String, String> params = new HashMap();
        params.put("content", content);
        params.put("ty", String.valueOf(type));

        NetWork.requestWithToken(NetWork.URL_REPORT, JsonUtils.toJson(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(final  BaseItem baseItem) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (baseItem.getError() == 0) {
                            ToastUtils.showToast("");
                        }else {
                            ToastUtils.showToast("");
                        }
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast("");
                    }
                });
            }
        });
    }

    /**
     * First part of the guide chain. Page one highlights the gender switch, and page two
     * highlights the effect grid. Each page types its text and accepts a tap only after typing
     * finishes and the hint becomes visible. The last tap scrolls to the background section,
     * removes this guide and starts initGuide2.
     */
    private void initGuide() {
        // 300 px is cut from the bottom of the highlighted rectangle by initRectView.
        int extraHeight = 300;
        RectF rectLeft = initRectView(effects_view, extraHeight);
        Builder sequence = NewbieGuide.with(this).setLabel("voiceGuide1")
                .addGuidePage(GuidePage.newInstance().addHighLight(rl_sex_choose, HighLight.Shape.RECTANGLE, 10, 10, options).setLayoutRes(R.layout.guide_page1)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final com.app.hubert.guide.core.Controller controller) {
                                SuperTextView tv = view.findViewById(R.id.dynamic_text);
                                final TextView hintClickTextView = (TextView) view.findViewById(R.id.hint_click_)
                                        ;
                                tv.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                                    @Override
                                    public void onCompile() {
                                        hintClickTextView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onChange(int index) {

                                    }
                                });
                                tv.setDynamicText(MainApplication.getInstance2().getString(R.string.guide_text1));
                                tv.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                                tv.setDuration(30);
                                tv.start();
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (hintClickTextView.getVisibility() == View.VISIBLE) {


                                            // showPage(1) moves to the second page of this same
                                            // builder.
                                            controller.showPage(1);
                                        }
                                    }
                                });
                            }
                        })
                        .setEverywhereCancelable(false))
                .addGuidePage(GuidePage.newInstance().addHighLight(rectLeft, options).setLayoutRes(R.layout.guide_page2)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {

                            @Override
                            public void onLayoutInflated(View view, final com.app.hubert.guide.core.Controller controller) {
                                SuperTextView tv = view.findViewById(R.id.dynamic_text);
                                final TextView hintClickTextView = (TextView) view.findViewById(R.id.hint_click_)
                                        ;
                                tv.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                                    @Override
                                    public void onCompile() {
                                        hintClickTextView.setVisibility(View.VISIBLE);
                                    }
                                    @Override
                                    public void onChange(int index) {

                                    }
                                });
                                tv.setDynamicText(MainApplication.getInstance2().getString(R.string.guide_text2));
                                tv.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                                tv.setDuration(30);
                                tv.start();
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (hintClickTextView.getVisibility() == View.VISIBLE) {
                                            nestedscrollview.scrollTo(0, background_effects_view.getTop());
                                            controller.remove();
                                            initGuide2();
                                        }
                                    }
                                });

                            }
                        })
                        .setEverywhereCancelable(false));
        // isAlwaysShow is never assigned in this class, so alwaysShow receives false.
        sequence.alwaysShow(isAlwaysShow).show();
    }

    /**
     * Second guide: highlights the background section, and after the typed text finishes a tap
     * scrolls to the sliders and starts initGuide3.
     */
    private void initGuide2() {
        int extraHeight = 300;
        RectF rectRight = initRectView(background_effects_view, extraHeight);
        Builder sequence = NewbieGuide.with(this).setLabel("voiceGuide2").addGuidePage(GuidePage.newInstance().addHighLight(rectRight, options).setLayoutRes(R.layout.guide_page3)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {

                    @Override
                    public void onLayoutInflated(View view, final com.app.hubert.guide.core.Controller controller) {
                        SuperTextView tv = view.findViewById(R.id.dynamic_text);
                        final TextView hintClickTextView = view.findViewById(R.id.hint_click_);
                        tv.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                            @Override
                            public void onCompile() {
                                hintClickTextView.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onChange(int index) {

                            }
                        });
                        tv.setDynamicText(MainApplication.getInstance2().getString(R.string.guide_text3));
                        tv.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                        tv.setDuration(30);
                        tv.start();

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hintClickTextView.getVisibility() == View.VISIBLE) {
                                    nestedscrollview.scrollTo(0, advancedView.getTop());
                                    controller.remove();
                                    initGuide3();
                                }
                            }
                        });
                    }
                })
                .setEverywhereCancelable(false));
        sequence.alwaysShow(isAlwaysShow).show();
    }

    /**
     * Third guide with two pages: the slider panel, then the record button. Both scroll the page
     * to the top on tap, and the last page removes the guide.
     */
    private void initGuide3() {
        Builder sequence = NewbieGuide.with(this).setLabel("voiceGuide3").addGuidePage(GuidePage.newInstance().addHighLight(advancedView, HighLight.Shape.RECTANGLE, 10, 10, options).setLayoutRes(R.layout.guide_page4)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final com.app.hubert.guide.core.Controller controller) {
                        SuperTextView tv = view.findViewById(R.id.dynamic_text);
                        final TextView hintClickTextView =  view.findViewById(R.id.hint_click_);
                        tv.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                            @Override
                            public void onCompile() {
                                hintClickTextView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onChange(int index) {

                            }
                        });
                        tv.setDynamicText(MainApplication.getInstance2().getString(R.string.guide_text4));
                        tv.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                        tv.setDuration(30);
                        tv.start();

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hintClickTextView.getVisibility() == View.VISIBLE) {
                                    nestedscrollview.fullScroll(ScrollView.FOCUS_UP);
                                    controller.showPage(1);
                                }
                            }
                        });
                    }
                })
                .setEverywhereCancelable(false)).addGuidePage(GuidePage.newInstance().addHighLight(rcbRecordEffects, HighLight.Shape.RECTANGLE, 10, 10, options).setLayoutRes(R.layout.guide_page5)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final com.app.hubert.guide.core.Controller controller) {
                        SuperTextView tv = view.findViewById(R.id.dynamic_text);
                        final TextView hintClickTextView =  view.findViewById(R.id.hint_click_);
                        tv.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                            @Override
                            public void onCompile() {
                                hintClickTextView.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onChange(int index) {
                            }
                        });
                        tv.setDynamicText(MainApplication.getInstance2().getString(R.string.guide_text5));
                        tv.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                        tv.setDuration(30);
                        tv.start();

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hintClickTextView.getVisibility() == View.VISIBLE) {
                                    nestedscrollview.fullScroll(ScrollView.FOCUS_UP);
                                    controller.remove();
                                }
                            }
                        });
                    }
                })
                .setEverywhereCancelable(false));

        sequence.alwaysShow(isAlwaysShow).show();
    }

    /**
     * Builds a highlight rectangle from the view's screen location, padded by 10 px on each side,
     * with plusHeight taken off the bottom. Example: a view at (20, 400) measuring 1000×800 with
     * plusHeight 300 gives left 10, top 390, right 1030, bottom 910. Measured sizes are only valid
     * after layout, and the guide is reached through the 300 ms delayed post in onCreate.
     */
    private RectF initRectView(View targetView, int plusHeight) {
        Rect guiderRect = new Rect();
        targetView.getHitRect(guiderRect);
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        RectF rectFLeft = new RectF();
        rectFLeft.left = location[0] - 10;
        rectFLeft.top = location[1] - 10;
        rectFLeft.right = location[0] + targetView.getMeasuredWidth() + 10;
        rectFLeft.bottom = location[1] + targetView.getMeasuredHeight() + 10 - plusHeight;
        return rectFLeft;
    }


    /**
     * Connects recorder events to the UI: starting runs the counter, a ready file becomes the
     * current recording and is played straight away, and stopping ends the counter.
     */
    private void initWaveLineRecoder() {
        mWaveLineRecoder = new RecordManager(this);
        mWaveLineRecoder.setOnRecordStateChangeListener(new RecordManager.RecordStateListener() {
            @Override
            public void onStarted() {
                startRecodeCount();
            }

            @Override
            public void onFileReady(String pathname) {
                // Both names are set to the recorder's file name; recodeFileName can later be
                // changed by generated effects, while initialFileName keeps the original
                // recording.
                recodeFileName = initialFileName = mWaveLineRecoder.getFileName();

                // 录音保存成功
                player.play(pathname);
            }

            @Override
            public void onStopped(File mRecordFile) {
                stopRecodeCount();
            }
        });
    }

    /**
     * Stores the new pitch on the default voice and reprocesses recodeFileName with the current
     * tempo; the result plays unless a recording is in progress, in which case only a toast
     * appears.
     */
    @Override
    public void onPitchChange(int newValue) {
        mPresenter.getDefaultVoice().setPitch(newValue);
        mPresenter.processAudio(mPresenter.getDefaultVoice().getTempo(), newValue, recodeFileName, mPresenter.getDefaultVoice(), new AudioProcesser.OnProcessCompletedListener() {
            @Override
            public void onComleted(String filePath) {
                if (rcbRecordEffects.getText().equals(StringUtils.getString(R.string.stop_recording))) {
                    ToastUtils.showSecondaryToast("recording", 0);
                } else {

                    playWithBackground(filePath);
                }
            }
        });
    }

    @Override
    public void onTempoChange(int newValue) {
        mPresenter.getDefaultVoice().setTempo(newValue); // 设置速度
        // Same as onPitchChange, with the new tempo and the stored pitch.
        mPresenter.processAudio(newValue, mPresenter.getDefaultVoice().getPitch(), recodeFileName, mPresenter.getDefaultVoice(), new AudioProcesser.OnProcessCompletedListener() {
            @Override
            public void onComleted(String filePath) {
                //录音时候的特殊化处理
                if (rcbRecordEffects.getText().equals(StringUtils.getString(R.string.stop_recording))) {
                    ToastUtils.showSecondaryToast("recording", 0);
                } else {
                    //播放处理音效
                    playWithBackground(filePath);
                }
            }
        });
    }

    /**
     * Asks for a name, with the generated one cut to its first 15 characters (a 20-character
     * default keeps 15, shorter ones stay whole). It then saves the current slider settings as a
     * new voice if that name is free for the voice's gender. The save result comes back through
     * handleMessage.
     */
    @Override
    public void onSaveButtonClick(View view) {
        if (mPresenter.getDefaultVoice() == null) {
            ToastUtils.showToastResource(2131755118);
            return;
        }
        String defaultName = mPresenter.generateVoiceName();
        // 名称最多取前 15 个字符
        String shortName = defaultName.length() >= 15 ? defaultName.substring(0, 15) : defaultName;
        NameInputDialog nameInputDialog = new NameInputDialog(this, shortName);
        nameInputDialog.setListener(new NameInputDialog.OnNameListener() {
            @Override
            public void onNameEntered(String name) {
                AudioRecordInfo voice = mPresenter.getDefaultVoice();
                voice.setName(name);
                if (mPresenter.isVoiceNameAvailable(name, voice.isMale())) {
                    mPresenter.saveVoiceAdjustment(voice, Message.obtain(VoiceEffectsActivity.this));
                } else {
                    ToastUtils.showToastResource(2131755514);
                }
            }
        });
        nameInputDialog.show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void showMessage(String message) {

    }

    /**
     * 列表更新
     */
    @Override
    public void handleMessage(Message message) {
        MessageLogger.log(message);
        switch (message.what) {
            case 1:
                showMessage(getString(R.string.recode_is_done));
                break;
            case 2:
                maleAdapter.setItems(mPresenter.refreshMaleVoices());
                break;
            case 3:
                femaleAdapter.setItems(mPresenter.refreshFemaleVoices());
                break;
            default:
                break;
        }
    }

    ///----------------------------------- 录音相关控制 ------------------------------------

    /**
     * 主动停止录制
     */
    public void forceStopRecord() {
        timerNumber = 0;
        rcbREC.setColorNormal(getResources().getColor(R.color.record_red));
        timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
        tv_voice_time_paly.setText(TextFormatUtils.formatDuration(timerNumber));
        rcbRecordEffects.setText(R.string.record_again);
        rcbRecordEffects.setColorNormal(getResources().getColor(R.color.ap_blue));
        mWaveLineRecoder.stopRecording();
    }

    /**
     * Prepares a fresh recording: stops playback, resets the counter display, re-prepares the
     * recorder and deletes earlier recording files.
     */
    private void onCancelRecodButtonClick() {
        resetRecordStatus();
        mWaveLineRecoder.prepare();
        AudioFileManager.clearRecodeFile();
    }

    /**
     * Toggles recording. When idle it switches the button to stop, caps the recorder at 60000 ms
     * and starts the wave animation. When recording it resets the counter, stops the recorder and
     * hides all three status views until playback of the ready file shows them again.
     */
    private void onStartRecodeButtonClick() {
        if (!mWaveLineRecoder.isRecording()) {
            rcbRecordEffects.setText(R.string.stop_recording);
            rcbRecordEffects.setColorNormal(getResources().getColor(R.color.red2));
            rcbREC.setColorNormal(getResources().getColor(R.color.red2));
            mWaveLineRecoder.setMaxDuration(60000L);//设置最长允许录制时长
            mWaveLineRecoder.startRecording();

            rl_show_play_status.setVisibility(View.GONE);
            ivPlaySoundWave.setVisibility(View.VISIBLE);
            iv_play_sound_wave_view.setVisibility(View.VISIBLE);

        } else {
            rcbRecordEffects.setText(R.string.record_again);
            rcbRecordEffects.setColorNormal(getResources().getColor(R.color.ap_blue));

            timerNumber = 0;
            timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
            tv_voice_time_paly.setText(TextFormatUtils.formatDuration(timerNumber));
            mWaveLineRecoder.stopRecording();
            ivPlaySoundWave.setVisibility(View.GONE);
            iv_play_sound_wave_view.setVisibility(View.GONE);
            rl_show_play_status.setVisibility(View.GONE);

        }
    }

    /**
     * Same toggle as onStartRecodeButtonClick, except that stopping shows the play-status view
     * again.
     */
    private void startRecode() {
        if (!mWaveLineRecoder.isRecording()) {
            rcbRecordEffects.setText(R.string.stop_recording);
            rcbRecordEffects.setColorNormal(getResources().getColor(R.color.red2));
            rcbREC.setColorNormal(getResources().getColor(R.color.red2));
            mWaveLineRecoder.setMaxDuration(60000L);//设置最长允许录制时长
            mWaveLineRecoder.startRecording();

            rl_show_play_status.setVisibility(View.GONE);
            ivPlaySoundWave.setVisibility(View.VISIBLE);
            iv_play_sound_wave_view.setVisibility(View.VISIBLE);

        } else {
            rcbRecordEffects.setText(R.string.record_again);
            rcbRecordEffects.setColorNormal(getResources().getColor(R.color.ap_blue));

            timerNumber = 0;
            timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
            tv_voice_time_paly.setText(TextFormatUtils.formatDuration(timerNumber));
            mWaveLineRecoder.stopRecording();
            ivPlaySoundWave.setVisibility(View.GONE);
            iv_play_sound_wave_view.setVisibility(View.GONE);
            rl_show_play_status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 录音相关时间控制
     */
    private void startRecodeCount() {
        timerNumber = 0;
        if (mTimeTextRunnable == null) {
            ToastUtils.showToastResource(R.string.recording);
            mTimeTextRunnable = new Runnable() {
                @Override
                public void run() {
                    timerNumber = timerNumber + 1;
                    if (timerNumber >= 30) {
                        forceStopRecord();
                    } else {
                        timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
                        tv_voice_time_paly.setText(TextFormatUtils.formatDuration(timerNumber));
                        mHandler.postDelayed(this, 1000);
                    }
                }
            };
            mHandler.postDelayed(mTimeTextRunnable, 0);
        }
    }

    /**
     * Removing the callbacks and nulling the field lets the next startRecodeCount post a new
     * chain.
     */
    private void stopRecodeCount() {
        mHandler.removeCallbacks(mTimeTextRunnable);
        mTimeTextRunnable = null;
    }

    /**
     * 重置录音状态
     */
    private void resetRecordStatus() {
        player.stop();
        timerNumber = 0;
        timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
        tv_voice_time_paly.setText(TextFormatUtils.formatDuration(timerNumber));
    }

    /// 播放音频文件
    private void playAudio(String audioFile) {
        player.stop();
        if (audioFile == null) {
            if (recodeFileName == null) {
                currentSelectedAudioFile = defaultFilePath;
            } else {
                currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(recodeFileName);
            }
        } else {
            currentSelectedAudioFile = audioFile;
        }
        timerNumber = 0;
        player.play(currentSelectedAudioFile);
    }

    /**
     * Stops any previous background, then loads the selected background file into the SoundPool;
     * it starts playing once the load listener fires, so it can start slightly after the voice. A
     * null audioFile means the raw recording. The chosen path becomes currentSelectedAudioFile,
     * which save, share and mixing use.
     */
    private void playWithBackground(String audioFile) {
        soundPoolStop();
        final int selectedPostion = backgroundAdapter.getSelectedPosition();
        if (selectedPostion != 0) {
            File f = FileUtils.getAppFile(this.getBaseContext(), mPresenter.getSoundEffectName(selectedPostion));
            final String temp = f.getAbsolutePath();
            new StringBuilder().append("playBackground: ").append(temp);
            soundPoolPlay(temp);
        }
        if (audioFile == null) {
            audioFile = AudioFileManager.getRecodeFilePathWithExtension(initialFileName);
        }
        currentSelectedAudioFile = audioFile;
        new StringBuilder().append("is audio file exist:").append(new File(audioFile).exists());
        player.play(audioFile);
    }

    /**
     * 回音处理
     */
    private void echoAudio(String recordFile, String originalAudioFile) {
        String mSrc, cmd, mDest;
        if (recordFile == null || recordFile.isEmpty()) {
            File origin = FileUtils.getAppFile(MainApplication.getInstance2().getBaseContext(), originalAudioFile);
            mSrc = origin.getAbsolutePath();
            String trimmedSrc = mSrc.trim();
            mDest = "echo_" + trimmedSrc.substring(trimmedSrc.lastIndexOf("/") + 1).split("\\.")[0] + "";
        } else {
            mSrc = AudioFileManager.getRecodeDir() + "/" + recordFile + ".wav";
            mDest = "echo_" + recordFile + ".wav";
        }

        String dest = AudioFileManager.getRecodeDir() + "/" + mDest;

        cmd = "ffmpeg -i " + mSrc + " -map 0 -c:v copy -af aecho=0.6:0.3:200:0.5 " + dest;
        new StringBuilder().append("reverseAudio: ").append(mSrc);
        File reveresAudioFile = new File(dest);
        if (!reveresAudioFile.exists()) {
            // The command is split on single spaces, so paths must not contain spaces or they
            // become separate arguments.
            final String[] cmds = cmd.split(" ");
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmds).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    // FFmpeg's finish callback plays the new file with any selected background, as
                    // the cached branch below does.
                    currentSelectedAudioFile = dest;
                    ToastUtils.cancelToast();
                    playWithBackground(dest);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String message) {
                    new StringBuilder().append("onError: ").append(message);

                }
            });
        } else {
            currentSelectedAudioFile = dest;
            ToastUtils.cancelToast();
            playWithBackground(dest);
        }

    }


    /**
     * Plays effectsAudioFile through the SoundPool loop while the player plays audioFile, after
     * stopping any earlier background stream.
     */
    private void playWithEcho(String audioFile, String effectsAudioFile) {
        soundPoolStop();
        String temp;
        temp = effectsAudioFile;
        soundPoolPlay(temp);
        player.play(audioFile);
    }
    /**
     * Reverses the audio with FFmpeg's areverse filter, using the same naming rules as echoAudio
     * with a reverse_ prefix, and plays the result once finished or straight away if the output
     * already exists.
     */
    private void reverseAudio(String recordFile, String originalAudioFile) {
        String mSrc, cmd, mDest;
        if (recordFile == null || recordFile.isEmpty()) {
            File origin = FileUtils.getAppFile(MainApplication.getInstance2().getBaseContext(), originalAudioFile);
            mSrc = origin.getAbsolutePath();
            String trimmedSrc = mSrc.trim();
            mDest = "reverse_" + trimmedSrc.substring(trimmedSrc.lastIndexOf("/") + 1).split("\\.")[0] + "";
        } else {
            mSrc = AudioFileManager.getRecodeDir() + "/" + recordFile + ".wav";
            mDest = "reverse_" + recordFile + ".wav";
        }
        String dest = AudioFileManager.getRecodeDir() + "/" + mDest;
        // areverse needs the whole input in memory before it can output anything, so longer
        // recordings take longer before playback starts.
        cmd = "ffmpeg -i " + mSrc + " -vf reverse -af areverse -preset superfast " + dest;
        new StringBuilder().append("reverseAudio: ").append(dest);
        File reveresAudioFile = new File(dest);
        if (!reveresAudioFile.exists()) {
            final String[] cmds = cmd.split(" ");
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmds).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    currentSelectedAudioFile = dest;
                    ToastUtils.cancelToast();
                    playWithBackground(dest);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String message) {
                    new StringBuilder().append("onError: ").append(message);

                }
            });
        } else {
            currentSelectedAudioFile = dest;
            ToastUtils.cancelToast();
            playWithBackground(dest);
        }
    }

    /**
     * The same save logic as the save case in onClick, without the pay gate and the recording
     * check; the caller has to apply those first.
     */
    private void saveBtn(final int selectedEffectItem, EffectItem effectItem1) {
        if (selectedEffectItem != 0) {
            String saveFileName = AudioFileManager.getBackgroundMixFile(FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile), effectItem1.getName()) + AudioFileManager.getDefAudioExtension();
            if (FileUtils.isFileExists(AudioFileManager.getFavoriteFilePath(saveFileName))) {
                ToastUtils.showToastResource(R.string.audio_exists_inmy_favorite);
            } else {
                //先混合
                createMixAudio(effectItem1.getName(), effectItem1.getFileName(), new AudioMixCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        AudioFileManager.saveAudioToFavorite(filePath);
                    }
                });
            }
        } else if (FileUtils.isFileExists(AudioFileManager.getFavoriteFilePath() + "/" + FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile) + AudioFileManager.getDefAudioExtension())) {
            ToastUtils.showToastResource(R.string.audio_exists_inmy_favorite);
        } else {
            if (currentSelectedAudioFile == null) {
                currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(recodeFileName);
            }
            AudioFileManager.saveAudioToFavorite(currentSelectedAudioFile);
        }
    }

    /**
     * The same share logic as the share case in onClick, taking the background position, its
     * effect item and the processed output path as arguments.
     */
    private void shareBtn(final int selectedEffectItem, EffectItem effectItem1, String afterMixAudio) {
        if (initialFileName == null) {
            ToastUtils.showToastResource(R.string.convert_audio_fist_then_save);
        } else {
            if (selectedEffectItem != 0) {
                String saveFilePath = AudioFileManager.getBackgroundMixFilePath(FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile), effectItem1.getName()) + AudioFileManager.getDefAudioExtension();
                if (FileUtils.isFileExists(saveFilePath)) {
                    //直接转发
                    ShareAppDialog shareAppDialog = new ShareAppDialog(this, saveFilePath);
                    shareAppDialog.show();
                } else {
                    final Activity activity = this;
                    //先混合
                    createMixAudio(effectItem1.getName(), effectItem1.getFileName(), new AudioMixCallback() {
                        @Override
                        public void onSuccess(String filePath) {
                            new StringBuilder().append("send not exist: ").append(filePath);
                            ShareAppDialog shareAppDialog = new ShareAppDialog(activity, filePath);
                            shareAppDialog.show();
                        }
                    });
                }
            } else {
                if (afterMixAudio == null) {
                    if (MainApplication.getInstance2().getString(R.string.dipper_voice).equals(currentSelectedEffectTitle)) {
                        ToastUtils.showToastResource(2131755118);
                        return;
                    }
                    ToastUtils.showToastResource(R.string.convert_audio);

                } else {
                    new StringBuilder().append("send exist: ").append(afterMixAudio);

                    ShareAppDialog shareAppDialog = new ShareAppDialog(this, afterMixAudio);
                    shareAppDialog.show();
                }
            }
        }
    }

    /**
     * Mixes currentSelectedAudioFile with a background sample on the default thread pool. The
     * sample is resolved in app storage, and the output path joins the processed file's base name
     * with the effect name. Example: processed /dir/a.wav with effect "rain" produces a file named
     * from "a" and "rain". A null result is ignored, and failures show the exception message.
     */
    public void createMixAudio(String audioEffectName, String soundEffectFile, AudioMixCallback callback) {
        File f = FileUtils.getAppFile(this.getBaseContext(), soundEffectFile);
        final String effectauditor = f.getAbsolutePath();


        final String filePath = AudioFileManager.getBackgroundMixFilePath(FileUtils.getFileNameWithoutExtension(currentSelectedAudioFile), audioEffectName);
        new StringBuilder().append("createMixAudio: ").append(filePath).append("****").append(currentSelectedAudioFile).append("****").append(effectauditor);
        TaskStatus audioMixTask = new AudioMixTask(filePath, currentSelectedAudioFile, effectauditor);

        audioMixTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                String minxFileName = obj;
                if (minxFileName != null) {
                    ToastUtils.cancelToast();
                    callback.onSuccess(minxFileName);
                }
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.cancelToast();
                ToastUtils.showToast(e.getMessage());

            }
        });

        ThreadPools.getDefaultPool().execute(audioMixTask);
        // The mixing toast is shown after the task is queued and is cancelled when the mix
        // completes or fails.
        ToastUtils.showToastMessage(ViewUtils.getString(R.string.mixing_your_music_in_background_page_will_enter_after_mixing));
    }

    /**
     * Requests fresh user info on every resume and redraws both voice grids when the request
     * returns, whether or not it succeeded.
     */
    @Override
    public void onResume() {
        super.onResume();
        NetWork.requestUserInfo(new ResultCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (maleAdapter != null)
                    maleAdapter.notifyDataSetChanged();
                if (femaleAdapter != null)
                    femaleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stops recording, frees the player and sound pool, and deletes processed and recording files,
     * so only audio already saved to favourites outlasts the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWaveLineRecoder != null) {
            mWaveLineRecoder.stopRecording();
        }
        player.release();
        soundPoolRelease();
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
    }

    private boolean isAlwaysShow;
    /**
     * Request and result codes compared in onActivityResult.
     */
    private int PAY_LAUNCH_PAGE_CODE  = 30000003;
    private int AD_REWARD_REQUESTCODE = 1001001002;
    private int AD_REWARD_SET_RESULT  = 1000014;
    /**
     * Sets up the layout and title bar, then initView, and wires the tutorial and report icons. It
     * builds the highlight options before posting the guide 300 ms later, which initGuide needs.
     * The guide runs only for VIP users when the configured voice-effects guide flag is 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceeffects);
        setLeftButton(R.mipmap.bar_icon_return);
        setTopTitle(getString(R.string.changeeffects));
        // The String overload below hides the no_necessary_color view after the base call; the
        // white text colour set next applies to that hidden view.
        setRightButton(getString(R.string.save));
        int color = Color.parseColor("#FFFFFF");
        TextView rightButton = findViewById(R.id.no_necessary_color);
        rightButton.setTextColor(color);
        initView();
        AudioFileManager.getRecodeDir();
        icoTutorial = (ImageView)  findViewById(R.id.ico_tutorial);
        icoTutorial.setOnClickListener(v -> showTutorial());

        icoReport = (ImageView)  findViewById(R.id.ico_report);
        icoReport.setOnClickListener(v -> showReportDialog());
        // Highlights are outlined with a white dashed stroke, 10 px on and 10 px off with a 16 px
        // phase, in a rounded rectangle with radii 50 by 40.
        options = new HighlightOptions.Builder().setOnHighlightDrewListener(new OnHighlightDrewListener() {
            @Override
            public void onHighlightDrew(Canvas canvas, RectF rectF) {
                // 画笔
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);

                //虚线
                float[] vSolid = { 10, 10 };
                DashPathEffect effect = new DashPathEffect(vSolid, 16);
                paint.setPathEffect(effect);

                canvas.drawRoundRect(rectF, 50,  40, paint);
            }
        }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).build();
        // The guide is posted 300 ms later so that the views it measures have been laid out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(UserSession.isVip() && ConfigInfo.getInstance().getVoiceEffectsGuide() == 1){
                    initGuide();
                }
            }
        }, 300);
    }

    /**
     * The feedback dialog passes the chosen type and text to tryReport.
     */
    private void showReportDialog() {
        FeedbackDialog feedbackDialog = new FeedbackDialog(
                this,
                new FeedbackDialog.FeedbackListener() {
                    @Override
                    public void onFeedbackSubmit(int type, String content) {
                        tryReport(type, content);
                    }
                }
        );
        feedbackDialog.show();
    }

    private void showTutorial() {
        ToggleDialog toggleDialog = new ToggleDialog(this);
        toggleDialog.show();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
    }


    /**
     * The int overload likewise hides no_necessary_color after the base class sets the right
     * button.
     */
    @Override
    public void setRightButton(int txt) {
        super.setRightButton(txt);
        View viewById = findViewById(R.id.no_necessary_color);
        if (viewById != null)
            viewById.setVisibility(View.GONE);
    }

    @Override
    public void setRightButton(String text) {
        super.setRightButton(text);
        View viewById = findViewById(R.id.no_necessary_color);
        if (viewById != null)
            viewById.setVisibility(View.GONE);
    }

    @Override
    public void onVolumeChange(int newValue) {
    }

    /**
     * Stops the tracked stream and loads a new sample; playback starts from the load listener in
     * initView. Each call loads another sample, and all of them stay loaded until
     * soundPoolRelease.
     */
    public void soundPoolPlay(String sound) {
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
            soundPoolStreamID = 0;
        }
        soundPoolID = soundPool.load(sound, 1);

    }

    /**
     * Stops the stream and releases the pool in onDestroy; a null pool is skipped.
     */
    public void soundPoolRelease() {
        soundPoolStop();
        if (soundPool != null) {
            soundPool.release();
            soundPoolStreamID = 0;
        }

    }

    /**
     * Stops the tracked stream if there is one, keeping its id, so soundPoolPlay can stop it again
     * before the next load.
     */
    public void soundPoolStop() {
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
        }
    }

    /**
     * Receives the path of a finished mix; createMixAudio calls it only on success with a non-null
     * path.
     */
    public interface AudioMixCallback {
        void onSuccess(String audiofilePath);
    }
}
