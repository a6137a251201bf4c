/*
 * Shows the result of an AI voice conversion: the user can play the converted audio with a seconds
 * countdown, hear a sample of the chosen voice style, go back to convert again, save the result
 * under a chosen name into favorites, or share it. onCreate reads the two beans and the source
 * path from the intent, measures the source file's length in seconds to seed the countdown, binds
 * the views, picks a local target path for the result, and only then builds the AudioPlayer. Play,
 * save and share each check whether that local file exists and, if not, first download the
 * result's sound URL into it on a single-thread executor. Two players coexist, AudioPlayer for the
 * result and SMediaPlayer for the style sample, and each action stops or resets the other one; the
 * close paths stop both, and onDestroy also calls AudioFileManager's clear methods.
 */
package com.selvono.youth.voice.business.aivoice;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.net.bean.SoundListBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import app.voice.AudioPathResolver;

import app.bus.EventBusManager;
import com.selvono.youth.voice.bus.ActivityCloseEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import download.DownloadTask;
import media.MediaPlayerBuilder;
import listener.DownloadListener2;
import listener.MediaPlayerListener;
import downloader.FileDownloader;
import media.SMediaPlayer;

import java.io.File;

import per.goweii.actionbarex.common.ActionBarCommon;

import app.dialog.FilteredInputDialog;
import app.dialog.ShareAppDialog;
import app.dialog.ToggleDialog;
import app.concurrent.pool.ThreadPools;
import app.ui.MessageHandler;

/**
 * Acts as the click listener for all of its own buttons and as a MessageHandler, so every tap goes
 * through onClick's switch on view id.
 */
public class AiVoiceChangerResultActivity extends BaseActivity implements View.OnClickListener, MessageHandler {
    /**
     * Extra keys shared by launchAiVoiceChangerResultActivity and onCreate; both sides must use
     * the same constant.
     */
    public static String INTENT_EXTRA_SOUND_LIST_BEAN = "intent_extra_sound_list_bean";
    public static String INTENT_EXTRA_AISELECT_VOICEBEAN = "intent_extra_aiselect_voicebean";
    public static String INTENT_EXTRA_PATH_FILE_NUMBER_RESULT = "intent_extra_path_file_number_result";
    public int limitRecordTime = 15;
    /**
     * Local path of the result audio, built in onCreate from a fresh unique name; play, save and
     * share download into it when it is missing and reuse it once it exists.
     */
    public String currentSelectedAudioFile;
    private String TAG = "test点击";
    /**
     * Maps a user-typed name to a free target path; renameSaveFavorite returns early while this is
     * null.
     */
    public AudioPathResolver mPresenter;
    private SoundListBean curSoundListBean;
    private SoundStyleBean curSoundStyleBean;
    private String curPathFile;
    private ActionBarCommon action_bar_ex;
    private TextView play_state_tv;
    private boolean canPlay = true;
    private AudioPlayer player;
    /**
     * Toggled on each play tap: true means playback was requested, false means stop; onCompleted
     * sets it back to false.
     */
    private boolean isAudition = false;
    private ImageView play_record_iv, voice_sex_iv, retry_record_iv;
    private TextView tv_toast_text;
    private TextView timeTextView;
    /**
     * Seconds still to show in the countdown; starts equal to curTotalRecordingTime and is reset
     * to it when playback completes.
     */
    private int timerNumber;
    private RelativeLayout loading_rl;
    private String recodeFileName;
    private TextView remark_tv;
    private File defaultFileName;
    private String defaultFilePath;
    private String renamePath;

    private TextView Share_tv;

    /**
     * Length in whole seconds of curPathFile, or 0 when the path is empty or cannot be prepared.
     */
    private int curTotalRecordingTime = 0;
    private TextView listen_to_tv;
    private TextView save_tv;
    /**
     * Created in onCreate on the main thread; drives the one-second countdown ticks.
     */
    private Handler mHandler;//计时器
    private Runnable timeTextRunnable;
    private SoundPool soundPool;
    private int soundPoolID;
    private int soundPoolStreamID;
    /**
     * Only assigned in playWva's onPrepared, so it stays null until the first style sample has
     * been prepared.
     */
    private SMediaPlayer mSMediaPlayer;
    /**
     * Unique name from AudioFileManager from which currentSelectedAudioFile is built.
     */
    private String mUniqueNameTime;

    /**
     * Prepares a MediaPlayer synchronously on the path and turns getDuration's milliseconds into
     * whole seconds by integer division, e.g. 15,800 ms gives 15. An empty path returns 0 at once,
     * and any exception from setDataSource or prepare is printed and also gives 0. It blocks the
     * calling thread while preparing.
     */
    public static int getVideoOrAudioDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int duration = 0;
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            if (duration != 0) {
                duration = duration / 1000;
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return duration;
    }

    /**
     * Creates the result player and wires its start and completion callbacks; onCreate calls it
     * last, so it must have run before any tap reaches player.
     */
    private void AudioPlayer() {
        player = new AudioPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                play_state_tv.setText(getString(R.string.sound_listen_tv_title));
                play_record_iv.setImageResource(R.drawable.click_bf_dx);
                showLoading(false);
                // The null check keeps at most one tick chain alive: a second onStart while a
                // countdown runs does not start another.
                if (timeTextRunnable == null) {
                    timeTextRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Each tick lowers the count first and then shows it, so with
                            // timerNumber 15 the first tick, posted with zero delay, shows 14 at
                            // once; it keeps rescheduling every 1000 ms and stops once the value
                            // drops below 0 after 0 has been shown.
                            timerNumber -= 1;
                            if (timerNumber < 0)//小于0代表到时间了
                                return;
                            timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));
                            mHandler.postDelayed(this, 1000);
                        }
                    };
                    mHandler.postDelayed(timeTextRunnable, 0);
                }
            }

            @Override
            public void onCompleted(boolean playFinish) {
                showLoading(false);
                timeTextView.setText(TextFormatUtils.formatDuration(curTotalRecordingTime));
                mHandler.removeCallbacks(timeTextRunnable);//清除计时器
                timeTextRunnable = null;
                timerNumber = curTotalRecordingTime;
                isAudition = false;
                play_state_tv.setText(getString(R.string.sound_audition_tv_title));
                play_record_iv.setImageResource(R.drawable.click_ts_kt);
            }
        });
    }

    /**
     * The left icon stops the result player, resets the sample player only if it is playing, posts
     * ActivityCloseEvent "1" and finishes; the right text opens a ToggleDialog.
     */
    private void initActionBar() {
        action_bar_ex = findViewById(R.id.action_bar_ex);
        action_bar_ex.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.stop();
                }
                if (mSMediaPlayer != null) {
                    if (mSMediaPlayer.isPlaying()) {
                        mSMediaPlayer.reset();
                    }
                }
                EventBusManager.getInstance().post(new ActivityCloseEvent("1"));
                finish();
            }
        });
        action_bar_ex.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToggleDialog(AiVoiceChangerResultActivity.this).show();
            }
        });
    }


    /**
     * Binds the views and routes their clicks to onClick; the timer text shows timerNumber, so
     * onCreate must compute the duration before calling this.
     */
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

        timeTextView.setText(TextFormatUtils.formatDuration(timerNumber));

        save_tv.setOnClickListener(this);
        Share_tv.setOnClickListener(this);
        play_record_iv.setOnClickListener(this);
        retry_record_iv.setOnClickListener(this);
        listen_to_tv.setOnClickListener(this);

        // The style image and remark are filled only when a style bean came with the intent;
        // without one those views keep their layout defaults.
        if (curSoundStyleBean != null) {
            Glide.with(this).load(curSoundStyleBean.getImgUrl()).into(voice_sex_iv);
            remark_tv.setText(curSoundStyleBean.getRemark());
        }

        initActionBar();

        loading_rl = findViewById(R.id.loading_rl);
        tv_toast_text = findViewById(R.id.tv_toast_text);

    }

    /**
     * Puts both beans and the source path into the intent; onCreate reads the beans back with
     * getSerializableExtra and casts them, so the same keys and types must be used on both sides.
     */
    public static void launchAiVoiceChangerResultActivity(Activity activity, SoundListBean mSoundListBean,
                                                          SoundStyleBean mSoundStyleBean,
                                                          String curPathFile) {
        Intent intent = new Intent(activity, AiVoiceChangerResultActivity.class);
        intent.putExtra(INTENT_EXTRA_SOUND_LIST_BEAN, mSoundListBean);
        intent.putExtra(INTENT_EXTRA_AISELECT_VOICEBEAN, mSoundStyleBean);
        intent.putExtra(INTENT_EXTRA_PATH_FILE_NUMBER_RESULT, curPathFile);
        activity.startActivity(intent);
    }

    /**
     * Shows the loading overlay, downloads url into currentSelectedAudioFile on the single-thread
     * executor, and plays the returned path only when it is non-empty. On failure it shows the
     * error toast and stops the player; the overlay is hidden in both cases.
     */
    private void netWorkOnPlay(String url) {
        showLoading(true);
        TaskStatus taskStatus = new DownloadTask(url, currentSelectedAudioFile);
        taskStatus.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    player.play(result);
                }
                showLoading(false);
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.showToast(getString(R.string.text_tip_err));
                player.stop();
                showLoading(false);
            }
        });

        ThreadPools.getSingleExecutor().execute(taskStatus);
    }

    public void showMessage(String msg) {

    }


    /**
     * Previews the voice style sample. If the result is playing, its label and icon go back to the
     * audition state and it is stopped; any earlier sample player is reset. The url is then
     * prepared with caching on, looping off and sound on, and playback starts in onPrepared.
     * Errors are only logged, and completion does nothing.
     */
    private void playWva(String url) {
        if (player != null) {
            if (player.isPlaying()) {
                play_state_tv.setText(getString(R.string.sound_audition_tv_title));
                play_record_iv.setImageResource(R.drawable.click_ts_kt);
                player.stop();
            }
        }
        if (mSMediaPlayer != null) {
            mSMediaPlayer.reset();
        }
        MediaPlayerBuilder.getInstance()
                .setLooping(false)
                .setMuted(false)
                .setCacheEnabled(true)
                .prepare(url, new MediaPlayerListener() {
                    @Override
                    public void onBufferingUpdate(SMediaPlayer mp, int percent) {
                    }

                    @Override
                    public void onCompletion(SMediaPlayer mp) {

                    }

                    @Override
                    public void onPrepared(SMediaPlayer mp) {
                        mSMediaPlayer = mp;
                        mSMediaPlayer.start();
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                });
    }

    /**
     * Asks for a name in FilteredInputDialog and resolves it to renamePath through mPresenter. A
     * null path returns and leaves the dialog open. Otherwise oldPath is copied rather than moved,
     * so the local file stays usable for play and share. A good copy is added to favorites; a
     * failed copy shows the already-exists toast. In both cases the dialog is dismissed.
     */
    private void renameSaveFavorite(final String oldPath) {
        if (mPresenter == null) {
            return;
        }
        final FilteredInputDialog filteredInputDialog = new FilteredInputDialog(this);
        filteredInputDialog.setListener(new FilteredInputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String name) {
                renamePath = mPresenter.resolveFreePath(name);
                if (renamePath == null) {
                    return;
                }
                if (com.blankj.utilcode.util.FileUtils.copy(oldPath, renamePath)) {
                    AudioFileManager.saveAudioToFavorite(renamePath);
                    filteredInputDialog.dismiss();
                } else {
                    ToastUtils.showToast(com.blankj.utilcode.util.StringUtils.getString(R.string.object_already_exist));
                    filteredInputDialog.dismiss();
                }
            }
        });
        filteredInputDialog.show();
    }

    /**
     * Unlike the action bar's back icon, this also releases the result player, and it posts
     * ActivityCloseEvent "2" so listeners can tell the two exits apart.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (player != null) {
            player.stop();
            player.release();
        }

        if (mSMediaPlayer != null) {
            if (mSMediaPlayer.isPlaying()) {
                mSMediaPlayer.reset();
            }
        }

        EventBusManager.getInstance().post(new ActivityCloseEvent("2"));
        finish();
    }

    /**
     * Shared by playback and the save and share downloads to show or hide the loading overlay.
     */
    private void showLoading(boolean flag) {
        if (flag) {
            loading_rl.setVisibility(View.VISIBLE);
        } else {
            loading_rl.setVisibility(View.GONE);
        }
    }

    private void onResetVoice() {

    }

    @Override
    public void onClick(View v) {
        // Guards against a null view before switching on its id.
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.play_record_iv:       // 播放
                // Without a result bean the tap is ignored and isAudition is left unchanged.
                if (curSoundListBean == null) {
                    return;
                }
                // Odd taps request playback and even taps stop it; e.g. tap, let it finish
                // (onCompleted resets to false), tap again, and playback starts again.
                isAudition = !isAudition;
                Log.d(TAG, "onClick: 播放操作--" + isAudition);
                // Resets the style sample so only one audio plays at a time.
                if (mSMediaPlayer != null) {
                    mSMediaPlayer.reset();
                }
                if (isAudition) {
                    // Plays the local copy when it is already there; otherwise it downloads the
                    // result URL first and plays once that finishes.
                    if (FileUtils.isFileExists(currentSelectedAudioFile)) {
                        player.play(currentSelectedAudioFile);
                    } else {
                        netWorkOnPlay(curSoundListBean.getSoundUrl());
                    }
                } else {
                    if (player != null) {
                        player.stop();
                    }
                }

                break;
            // Stops playback and finishes, which returns to the previous screen to convert again.
            case R.id.retry_record_iv:       //  重新转换
                if (player != null) {
                    player.stop();
                }
                finish();
                break;

            case R.id.listen_to_tv:       //  试听
                // Plays the selected style's own sample URL, not the converted result.
                playWva(curSoundStyleBean.getSoundUrl());
                break;

            case R.id.save_tv:       //  下载保存
                // When the result is not stored locally yet, it is downloaded first, and the
                // returned path is then offered for renaming; an empty sound URL shows the error
                // toast and nothing is downloaded.
                if (!FileUtils.isFileExists(currentSelectedAudioFile)) {
                    if (TextUtils.isEmpty(curSoundListBean.getSoundUrl())) {
                        ToastUtils.showToast(getString(R.string.text_tip_err));
                        return;
                    }
                    // The overlay text is switched to the downloading message before the overlay
                    // is shown.
                    tv_toast_text.setText(getText(R.string.sound_downloading_this_mp3_for_you));
                    showLoading(true);
                    // Downloads into the same currentSelectedAudioFile path, so a later play, save
                    // or share finds the file and skips the download.
                    TaskStatus taskStatus = new DownloadTask(curSoundListBean.getSoundUrl(), currentSelectedAudioFile);
                    taskStatus.setCallback(new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            showLoading(false);
                            renameSaveFavorite(result);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            showLoading(false);
                            ToastUtils.showToast(getString(R.string.text_tip_err));
                        }
                    });
                    ThreadPools.getSingleExecutor().execute(taskStatus);
                } else {
                    renameSaveFavorite(currentSelectedAudioFile);
                }
                break;

            case R.id.Share_tv:       //  分享操作
                // Same download-if-missing step as saving, but on success the path goes to
                // ShareAppDialog instead of the rename dialog.
                if (!FileUtils.isFileExists(currentSelectedAudioFile)) {
                    if (TextUtils.isEmpty(curSoundListBean.getSoundUrl())) {
                        ToastUtils.showToast(getString(R.string.text_tip_err));
                        return;
                    }
                    tv_toast_text.setText(getText(R.string.sound_downloading_this_mp3_for_you));
                    showLoading(true);
                    TaskStatus taskStatus = new DownloadTask(curSoundListBean.getSoundUrl(), currentSelectedAudioFile);
                    taskStatus.setCallback(new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            showLoading(false);
                            new ShareAppDialog(AiVoiceChangerResultActivity.this, result).show();
                        }

                        @Override
                        public void onFailed(Exception e) {
                            showLoading(false);
                            ToastUtils.showToast(getString(R.string.text_tip_err));
                        }
                    });
                    ThreadPools.getSingleExecutor().execute(taskStatus);
                } else {
                    Log.d(TAG, "send exist: " + currentSelectedAudioFile);
                    new ShareAppDialog(AiVoiceChangerResultActivity.this, currentSelectedAudioFile).show();

                }
                break;
            default:

        }
    }


    /**
     * 统一管理处理异步等情况
     **/
    @Override
    public void handleMessage(Message msg) {
        // Only message code 1 is handled, by passing the audition-ended text to showMessage; any
        // other code is ignored.
        switch (msg.what) {
            case 1:
                showMessage(getString(R.string.text_tip_audition_end));
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_voice_changer_result);
        // The resolver gets this activity and an RxPermissions bound to it; renameSaveFavorite
        // depends on it.
        mPresenter = new AudioPathResolver(this, new RxPermissions(this));
        // Each extra is read only when present, so a missing extra leaves its field null; with no
        // path the duration below becomes 0.
        if (getIntent() != null && getIntent().getSerializableExtra(INTENT_EXTRA_SOUND_LIST_BEAN) != null) {
            curSoundListBean = (SoundListBean) getIntent().getSerializableExtra(INTENT_EXTRA_SOUND_LIST_BEAN);
        }
        if (getIntent() != null && getIntent().getSerializableExtra(INTENT_EXTRA_AISELECT_VOICEBEAN) != null) {
            curSoundStyleBean = (SoundStyleBean) getIntent().getSerializableExtra(INTENT_EXTRA_AISELECT_VOICEBEAN);
        }
        if (getIntent() != null && getIntent().getSerializableExtra(INTENT_EXTRA_PATH_FILE_NUMBER_RESULT) != null) {
            curPathFile = (String) getIntent().getStringExtra(INTENT_EXTRA_PATH_FILE_NUMBER_RESULT);
        }
        // The total and the countdown start equal; onCompleted later copies the total back into
        // timerNumber.
        curTotalRecordingTime = timerNumber = getVideoOrAudioDuration(curPathFile);

        mHandler = new Handler();

        // Must come before AudioPlayer() because the player's callbacks and showLoading use the
        // views bound here.
        initView();

        // Each creation takes a new unique name, so every visit to this screen targets its own
        // local result file.
        mUniqueNameTime = AudioFileManager.getRecodeFile();
        currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(mUniqueNameTime);
        AudioPlayer();

    }

    /**
     * Stops and releases the result player, resets the sample player only if it is playing, and
     * then calls AudioFileManager's clear methods for the process and recording files.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
        }

        if (mSMediaPlayer != null) {
            if (mSMediaPlayer.isPlaying()) {
                mSMediaPlayer.reset();
            }
        }
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
    }

    /**
     * Does nothing without a result bean. Otherwise it downloads the sound URL through
     * FileDownloader, copies the downloaded file to a newly named recording path, and points
     * currentSelectedAudioFile at that copy. Failures are only printed, and progress is ignored.
     */
    private void voicePreDownload() {
        if (curSoundListBean == null) {
            return;
        }

        FileDownloader.getInstance().download(curSoundListBean.getSoundUrl(), new DownloadListener2() {
            @Override
            public void onSuccess(File file) {
                // Despite the variable's name, this is the absolute path, not the canonical one.
                String fileCanonicalPath = file.getAbsolutePath();
                // A new unique name is taken on every successful download, but
                // currentSelectedAudioFile moves to it only when the downloaded file exists.
                mUniqueNameTime = AudioFileManager.getRecodeFile();
                if (com.blankj.utilcode.util.FileUtils.isFileExists(fileCanonicalPath)) {
                    currentSelectedAudioFile = AudioFileManager.getRecodeFilePathWithExtension(mUniqueNameTime);
                    com.blankj.utilcode.util.FileUtils.copy(fileCanonicalPath, currentSelectedAudioFile);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
            }
        });
    }

}
