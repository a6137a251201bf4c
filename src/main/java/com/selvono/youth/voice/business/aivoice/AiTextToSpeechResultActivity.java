/*
 * Shows a finished text-to-speech result with the chosen style and language, the audio length, and
 * controls to play, save to favorites, share, close or report it. onCreate reads the beans and a
 * local path from the Intent, binds the views, then creates the handler, takes the record path
 * from AudioFileManager and builds the player, whose listener drives a per-second countdown on the
 * time label. Play, save and share each use the file at recordFilePath when it exists; otherwise
 * they first download the sound URL of soundListBean to that path on a single-thread executor.
 * onDestroy stops and releases the player and clears the process and record files.
 */
package com.selvono.youth.voice.business.aivoice;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.bean.SoundLanBean;
import com.selvono.youth.voice.net.bean.SoundListBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import app.voice.AudioPathResolver;
import app.concurrent.pool.ThreadPools;
import app.dialog.FeedbackDialog;
import app.dialog.FilteredInputDialog;
import app.dialog.ShareAppDialog;
import app.dialog.ToggleDialog;
import app.bus.EventBusManager;
import com.selvono.youth.voice.bus.ActivityCloseEvent;
import com.selvono.youth.voice.bus.ResetEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import download.DownloadTask;
import json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class AiTextToSpeechResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent key for the local audio path; onCreate stores it in filePath, which initView uses
     * only to measure the duration shown on the time label.
     */
    public static String EXTRA_PATH_FILE = "aitexttospeech_result_path_file";

    public ImageView styleImage;
    public TextView styleTitle;
    public ImageView soundLanImage;
    public TextView soundLanTitle;
    public TextView timeText;
    public ImageView closeButton;
    public RelativeLayout loadingLayout;
    public TextView loadingText;
    public LinearLayout backLayout;
    public LinearLayout shareLayout;
    public LinearLayout saveLayout;
    public ImageView playButton;
    public GifImageView speakingGif,idleGif;
    public ImageView tipButton, reportButton;

    /**
     * recordFilePath is both the download target and the file that play, save and share check
     * first; favoritePath is set each time a name is confirmed in the save dialog.
     */
    public String favoritePath,recordFilePath,recodeFile,filePath;
    /**
     * Flipped by every tap on the play button and reset to false in onCompleted, so the next tap
     * after playback ends starts playing again.
     */
    public boolean playing = false;

    public SoundLanBean soundLanBean;
    public SoundStyleBean voiceStyleBean;
    public SoundListBean soundListBean;
    public AudioPathResolver fileNamer;

    public AudioPlayer audioPlayer;
    public Handler handler;
    /**
     * totalDuration and remainingSeconds are whole seconds; timerRunnable is non-null only while a
     * countdown is scheduled on handler.
     */
    public int totalDuration = 0;
    public int remainingSeconds;
    public Runnable timerRunnable;

    /**
     * The extra keys written here must match the ones onCreate reads; a missing bean leaves its
     * field null and its views unfilled.
     */
    public static void launch(Activity from, SoundListBean voiceBean, SoundLanBean langBean, SoundStyleBean personalityBean,String path) {
        Intent intent = new Intent(from, AiTextToSpeechResultActivity.class);
        intent.putExtra("aitexttospeech_result_soundlanbean", langBean);
        intent.putExtra("aitexttospeech_result_aiselectvoicebean", personalityBean);
        intent.putExtra("aitexttospeech_result_soundlistbean",voiceBean);
        intent.putExtra(EXTRA_PATH_FILE,path);
        from.startActivity(intent);
    }

    // 获取视频或音频的时长,单位：秒
    public static int getVideoOrAudioDuration(String filePath) {
        if (TextUtils.isEmpty(filePath)) return 0;

        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // Integer division truncates, so a 2500 ms clip gives 2 seconds, and anything under
            // one second gives 0.
            int duration = mediaPlayer.getDuration(); // 获取时长，单位为毫秒
            if (duration != 0) {
                duration = duration / 1000; // 转换为秒
                mediaPlayer.release();
            }
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Builds the player and its listener; must run after handler, playButton and timeText exist,
     * which is why onCreate calls it last.
     */
    public final void AudioPlayer() {
        audioPlayer = new AudioPlayer();
        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                playButton.setImageResource(R.drawable.ic_stop);
                updateSpeakingGif(true);
                // The null check stops a second onStart from stacking another countdown on top of
                // a running one.
                if (timerRunnable == null) {
                    timerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The first run happens at once with a delay of 0, so a 5-second clip
                            // shows 4 immediately, then 3, 2, 1 and 0 a second apart; the run that
                            // reaches -1 returns without reposting, which ends the loop.
                            remainingSeconds--;
                            if (remainingSeconds < 0) return;

                            timeText.setText(TextFormatUtils.formatDuration(remainingSeconds));
                            handler.postDelayed(this, 1000);
                        }
                    };
                    handler.postDelayed(timerRunnable, 0);
                }
            }

            @Override
            public void onCompleted(boolean isError) {
                // Runs for normal ends and errors alike; isError is not checked.
                timeText.setText(TextFormatUtils.formatDuration((totalDuration)));

                // Removing the callback before clearing the field keeps the old runnable from
                // ticking on, and resetting remainingSeconds makes the next play count down from
                // the full length again.
                handler.removeCallbacks(timerRunnable);
                timerRunnable = null;
                remainingSeconds = totalDuration;

                playing = false;
                playButton.setImageResource(R.drawable.ic_play);
                updateSpeakingGif(false);
                showLoading(false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and sent through exitPage, so the close event is posted and the
        // player released just as with the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts ActivityCloseEvent("1") before finishing; onDestroy then stops and releases the player
     * again and clears the temporary files.
     */
    public final void exitPage() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
        EventBusManager.getInstance().post(new ActivityCloseEvent("1"));
        finish();
    }

    public final void showToggleDialog() {
        ToggleDialog dialog = new ToggleDialog(this);
        dialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_to_speech_result);

        ImmersionBar.with(this).init();

        fileNamer = new AudioPathResolver(this, new RxPermissions(this));

        // Each extra is read only when present, so a missing one leaves its field null and
        // initView skips the matching views.
        if (getIntent() != null && getIntent().getSerializableExtra("aitexttospeech_result_soundlanbean") != null) {
            soundLanBean = (SoundLanBean) getIntent().getSerializableExtra("aitexttospeech_result_soundlanbean");
        }

        if (getIntent() != null && getIntent().getSerializableExtra("aitexttospeech_result_aiselectvoicebean") != null) {
            voiceStyleBean = (SoundStyleBean) getIntent().getSerializableExtra("aitexttospeech_result_aiselectvoicebean");
        }
        if (getIntent() != null && getIntent().getSerializableExtra("aitexttospeech_result_soundlistbean") != null) {
            soundListBean = (SoundListBean) getIntent().getSerializableExtra("aitexttospeech_result_soundlistbean");
        }
        // The presence check uses getSerializableExtra while the value is read with
        // getStringExtra; a String passes the check because String is Serializable.
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_PATH_FILE) != null) {
            filePath = getIntent().getStringExtra(EXTRA_PATH_FILE);
        }
        // Must follow the extra reads, since initView uses voiceStyleBean, soundLanBean and
        // filePath to fill the header and time label.
        initView();

        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so the countdown updates run on the UI thread.
        handler = new Handler();

        // The path with extension is where every download in this page is written and where play,
        // save and share look for an existing file.
        recodeFile = AudioFileManager.getRecodeFile();
        recordFilePath = AudioFileManager.getRecodeFilePathWithExtension(recodeFile);

        AudioPlayer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
        // Deleting the record file means a later visit has to download the sound again before it
        // can play, save or share.
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
    }

    public final void updateSpeakingGif(boolean isSpeaking) {
        speakingGif.setVisibility(isSpeaking ? View.VISIBLE : View.GONE);
        idleGif.setVisibility(isSpeaking ? View.VISIBLE : View.GONE);
    }

    public final void initView() {

        styleImage = findViewById(R.id.iv_result_person);
        styleTitle = findViewById(R.id.tv_result_person_title);
        soundLanImage = findViewById(R.id.iv_result_item);
        soundLanTitle = findViewById(R.id.tv_result_item_title);
        playButton = findViewById(R.id.iv_result_play);
        speakingGif = findViewById(R.id.iv_gif_mm_speaking);
        idleGif = findViewById(R.id.iv_gif_mm_idle);
        timeText = findViewById(R.id.tv_time);
        backLayout = findViewById(R.id.ll_result_back);
        shareLayout = findViewById(R.id.ll_share);
        saveLayout = findViewById(R.id.ll_result_save);
        closeButton = findViewById(R.id.iv_result_close);
        tipButton = findViewById(R.id.iv_tip);
        tipButton.setOnClickListener(this);
        reportButton = findViewById(R.id.iv_report);
        reportButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The duration is measured only when soundLanBean is present; without it totalDuration
        // stays 0 and the label keeps its layout text.
        if (voiceStyleBean != null) {
            styleTitle.setText(voiceStyleBean.getTitle());
            Glide.with(this).load(voiceStyleBean.getImgUrl()).into(styleImage);
        }
        if (soundLanBean != null) {
            // Both counters start at the measured length, for example 12 for a 12-second file, so
            // the label shows the full time until playback begins.
            totalDuration = remainingSeconds = getVideoOrAudioDuration(filePath);
            soundLanTitle.setText(soundLanBean.getTitle());
            Glide.with(this).load(soundLanBean.getImgUrl()).into(soundLanImage);
            timeText.setText(TextFormatUtils.formatDuration(remainingSeconds));
        }

        // The loading views are bound last; showLoading needs them, and every click path that
        // shows loading can only come after onCreate.
        loadingLayout = findViewById(R.id.rl_net_work_loading);
        loadingText = findViewById(R.id.tv_loading);
    }


    /**
     * Shows the loading layer, downloads the URL to recordFilePath and plays the path handed back;
     * an empty result skips playback but still hides the loading layer.
     */
    public final void netWorkOnPlay(String audioUrl) {
        loadingText.setText(getText(R.string.download_tip_1));
        showLoading(true);
        //下载后播放
        TaskStatus downloadTask = new DownloadTask(audioUrl,recordFilePath);
        downloadTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (!TextUtils.isEmpty(result)) {
                    audioPlayer.play(result);
                }

                showLoading(false);
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the player is stopped and loading hidden; the playing flag stays
                // true, so the next tap on play is read as a stop.
                ToastUtils.showToast(getString(R.string.company_sound_creat_fails));

                audioPlayer.stop();
                showLoading(false);
            }
        });
        // The single executor runs queued downloads one after another, so taps on play, save and
        // share never write to recordFilePath at the same time.
        ThreadPools.getSingleExecutor().execute(downloadTask);

    }

    @Override
    public void onClick(View v) {
        // Every case below matches a view that initView registered with this listener.
        if (v == null) return;
        switch (v.getId()) {
            // Back posts ResetEvent("3") and only stops playback, while close posts
            // ActivityCloseEvent("1") and also releases the player.
            case R.id.ll_result_back:
                EventBusManager.getInstance().post(new ResetEvent("3"));
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                finish();
                break;
            case R.id.ll_result_save:
                // An existing file goes straight to the naming dialog; otherwise an empty sound
                // URL ends the action with a toast, and a non-empty one is downloaded first and
                // the downloaded path is handed on.
                if (!FileUtils.isFileExists(recordFilePath)) {
                    if (TextUtils.isEmpty(soundListBean.getSoundUrl())) {
                        ToastUtils.showToast(getString(R.string.company_sound_creat_fails));
                        return;
                    }

                    //下载并保存到收藏
                    loadingText.setText(getText(R.string.sound_tip_5));
                    showLoading(true);
                    TaskStatus downloadTask = new DownloadTask(soundListBean.getSoundUrl(),recordFilePath);
                    downloadTask.setCallback(new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            showLoading(false);
                            renameSaveFavorite(result);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            showLoading(false);
                            ToastUtils.showToast(getString(R.string.company_sound_creat_fails));
                        }
                    });
                    ThreadPools.getSingleExecutor().execute(downloadTask);
                } else {
                    renameSaveFavorite(recordFilePath);
                }
                break;
            case R.id.iv_result_close:
                exitPage();
                break;
            case R.id.ll_share:
                // Same order as saving: share the local file if present, else check the URL,
                // download it, then open the share dialog with the path the download returned.
                if (!FileUtils.isFileExists(recordFilePath)) {
                    if (TextUtils.isEmpty(soundListBean.getSoundUrl())) {
                        ToastUtils.showToast(getString(R.string.company_sound_creat_fails));
                        return;
                    }

                    //下载并分享
                    loadingText.setText(getText(R.string.sound_tip_5));
                    showLoading(true);
                    TaskStatus downloadTask = new DownloadTask(soundListBean.getSoundUrl(),recordFilePath);
                    downloadTask.setCallback(new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            showLoading(false);
                            ShareAppDialog shareAppDialog = new ShareAppDialog(AiTextToSpeechResultActivity.this,result);
                            shareAppDialog.show();
                        }

                        @Override
                        public void onFailed(Exception e) {
                            showLoading(false);
                            ToastUtils.showToast(getString(R.string.company_sound_creat_fails));
                        }
                    });
                    ThreadPools.getSingleExecutor().execute(downloadTask);

                } else {
                    new StringBuilder().append("send exist: ").append(recordFilePath);
                    ShareAppDialog shareAppDialog = new ShareAppDialog(this,recordFilePath);
                    shareAppDialog.show();
                }
                break;

            case R.id.iv_result_play:
                // The flag is flipped before branching: from false the tap plays, from true it
                // stops.
                playing = !playing;
                if (playing) {

                    // A local file starts at once and shows the speaking animation here; the
                    // download path relies on onStart for that once playback actually begins.
                    if (FileUtils.isFileExists(recordFilePath)) {
                        audioPlayer.play(recordFilePath);
                        updateSpeakingGif(true);
                    } else {
                        netWorkOnPlay(soundListBean.getSoundUrl());
                    }

                } else {
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                }
                break;
            case R.id.iv_tip:
                showToggleDialog();
                break;
            case R.id.iv_report:
                showReportDialog();
                break;
        }
    }

    /**
     * Opens a name dialog and copies the given file to a free path built from the entered name;
     * fileNamer is always set in onCreate, so the early return only matters if this runs before
     * that.
     */
    public final void renameSaveFavorite(String tmpOutputPath) {
        if (fileNamer == null) {
            return;
        }

        FilteredInputDialog pop = new FilteredInputDialog(this);
        pop.setListener(new FilteredInputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // A null path returns with the dialog still open, so the user can enter another
                // name.
                favoritePath = fileNamer.resolveFreePath(content);
                if (favoritePath == null) {
                    return;
                }

                // When the copy succeeds, the new path is registered as a favorite; the dialog is
                // dismissed either way, with a toast on failure.
                if (com.blankj.utilcode.util.FileUtils.copy(tmpOutputPath, favoritePath)) {
                    AudioFileManager.saveAudioToFavorite(favoritePath);
                    pop.dismiss();
                } else {
                    ToastUtils.showToast(StringUtils.getString(R.string.sound_tip_12));
                    pop.dismiss();
                }
            }
        });
        pop.show();
    }

    /**
     * Only toggles visibility; the caller sets loadingText first so the layer shows the right
     * message.
     */
    public final void showLoading(boolean isShow) {
        if (isShow) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the chosen report type and text straight to tryReport once the dialog submits.
     */
    public final void showReportDialog(){
        FeedbackDialog dialog = new FeedbackDialog(this, new FeedbackDialog.FeedbackListener() {
            @Override
            public void onFeedbackSubmit(int type, String content) {
                tryReport(type,content);
            }
        });
        dialog.show();
    }

    /**
     * Sends the report as a JSON object with keys content and ty, the type as a decimal string,
     * for example 2 becomes "2", through the token request to URL_REPORT.
     */
    public final void tryReport(int type,String content){

        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("ty",String.valueOf(type));
        String content1 = JsonUtils.toJson(params);
        NetWork.requestWithToken(NetWork.URL_REPORT, content1, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {

                // The result toast is posted with runOnUiThread so it is shown on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error value of 0 means the report was accepted. Any other value shows
                        // the failure message.
                        if (data.getError() == 0){
                            ToastUtils.showToast("举报成功");
                        }
                        else {
                            ToastUtils.showToast("举报失败，请稍候再试");
                        }
                    }
                });

            }

            @Override
            public void onFailed(Exception e) {

                // A network failure shows the same failure message as a response whose error is
                // not 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("举报失败，请稍候再试");
                    }
                });
            }
        });

    }

}
