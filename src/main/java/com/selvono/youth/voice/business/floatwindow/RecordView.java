/*
 * This floating-window panel records audio, lets the user pick a voice effect and a background
 * sound, and plays the result, either at once or after a countdown shown in a FloatTipsView. The
 * constructor only inflates the layout and builds the Handler. init must run next, because it
 * creates the recorder, processor, player and tips view, looks up every child view and builds both
 * lists. Timer tasks, ffmpeg runs and processing callbacks never touch views or the player
 * themselves. They post numbered messages to the Handler, which does that work on the thread that
 * built the view. currentEffect, currentBackground, recordFileName and recordFilePath are shared
 * by the selection, processing and playback steps.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.business.audio.AudioProcesser;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.audio.AudioRecorder;
import app.ixrevik.FloatSoundStore;
import app.strings.ViewUtils;
import app.voice2.AudioRecordInfo;
import app.voice2.DefaultVoiceItem;
import app.voice2.DetailedVoiceItem;
import app.voice2.EffectItem;
import app.voice2.VoiceAdjustManager;

import floatpanel.PlaybackCallback;

import com.selvono.youth.voice.business.audio.RecordPlayer;

public class RecordView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView backButton;
    private EffectListAdapter backgroundAdapter;
    private TextView playButton;
    private RecyclerView backgroundRecycler;
    private RecyclerView effectRecycler;


    /**
     * Adds 16 dp below every grid cell. The same instance is added to both the effect and
     * background recyclers.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = ViewUtils.dpToPx(16.0f);
        }
    };
    private EffectListAdapter effectAdapter;
    private PlaybackCallback completeListener;
    private RecordPlayer player;
    /**
     * Seconds since recording started. ElapsedTask increments it on the Timer thread, and message
     * code 1 reads it to redraw the time label.
     */
    private int elapsedSeconds = 0;
    private final String tag = getClass().getName();
    private ImageView recordButton;
    private RelativeLayout recordingLayout;
    private Timer countdownTimer;
    private ArrayList<EffectItem> effectList;
    private TextView timeText;
    /**
     * Countdown length before playback. It stays -1 until playRecording reads the stored delay,
     * which also maps a stored -1 to 2.
     */
    private int totalSeconds = -1;
    /**
     * Number of countdown ticks already posted. The seconds shown are totalSeconds -
     * countdownIndex + 1, read when code 2 is handled.
     */
    private int countdownIndex = 0;
    private CountdownTask countdownTask = null;
    private EffectItem currentBackground;
    private Timer elapsedTimer;
    private VoiceAdjustManager voiceProcessor;
    private RelativeLayout playbackLayout;
    private AudioRecorder audioRecorder;
    /**
     * ffmpeg echo and reverse outputs are written to, and looked up in, this fixed directory. A
     * file already there is reused instead of being encoded again.
     */
    private final String recordDir = "/data/user/0/com.selvono.youth.voice.overseas1/cache/recode/";
    /**
     * startRecording replaces this with a timestamp on each recording. processVoice passes it to
     * every processing path as the source.
     */
    private String recordFileName = "FinalAudio.wav";
    /**
     * The file played back. The recorder listener updates it, and so does code 4 when a processed
     * file matches the current effect.
     */
    private String recordFilePath = recordDir + recordFileName;
    private EffectItem currentEffect;
    private FloatTipsView tipsView;
    private ImageView stopButton;
    private ArrayList<EffectItem> backgroundList;
    private final Handler handler;

    public RecordView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_record_physic, this);
        // Bound to the looper of the thread that constructs the view. Background work reaches the
        // UI and the player only through the codes handled here.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 1 is an elapsed-timer tick and redraws the recording time.
                    case 1:
                        timeText.setText(TextFormatUtils.formatDuration(elapsedSeconds));
                        break;
                    // Code 2 is a countdown tick and shows the remaining seconds in the tips.
                    case 2:
                        updateTips(totalSeconds - countdownIndex + 1, false);
                        break;
                    // Code 3 ends the countdown. The tips switch to the playing state and the path
                    // carried in msg.obj plays: plain for the Original background, otherwise mixed
                    // with the background's asset file.
                    case 3:
                        updateTips(0, true);
                        if (MainApplication.getInstance2().getString(R.string.original).equals(currentBackground.getName())) {
                            // The "Original" entry selects plain playback. Any other background
                            // is mixed in from its asset file.
                            player.playFile((String) msg.obj);
                        } else {
                            player.play(((String) msg.obj), FileUtils.getAppFile(MainApplication.getInstance2(), currentBackground.getAssetPath()).getAbsolutePath());
                        }
                        break;
                    // Code 4 means a processed file is ready. Playback stops first. For any effect
                    // not named "Original", a path that lacks the current effect's name is
                    // dropped, so output from an effect the user has moved away from is not
                    // played. For Original, the current recordFilePath is replayed as is.
                    case 4:
                        String filePath = (String) msg.obj;
                        player.stop();
                        Log.d(tag, "handleMessage: " + currentEffect.getName());
                        if (!currentEffect.getName().equals("Original")) {
                            if (!filePath.contains(currentEffect.getName())) {
                                return;
                            }
                            recordFilePath = (String) msg.obj;
                        }
                        if (MainApplication.getInstance2().getString(R.string.original).equals(currentBackground.getName())) {
                            player.playFile(recordFilePath);
                        } else {
                            player.play(recordFilePath, FileUtils.getAppFile(MainApplication.getInstance2(), currentBackground.getAssetPath()).getAbsolutePath());
                        }
                        break;
                }
            }
        };
    }

    /**
     * Runs on the Timer thread, so it only bumps the counter and leaves the drawing to the
     * Handler.
     */
    private class ElapsedTask extends TimerTask {
        @Override
        public void run() {
            elapsedSeconds++;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示待机界面
     */
    public void showIdleView() {
        // Only the visibility of the three areas changes here; the recorder and the player keep
        // running.
        recordButton.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
    }

    /**
     * The list has the Original entry first and already selected, so currentEffect starts as
     * Original. effectRecycler must already be found, which init does before calling this.
     */
    private void initEffectList() {
        effectList = new ArrayList<>();
        effectList = getEffectList();
        currentEffect = effectList.get(0);
        effectAdapter = new EffectListAdapter(R.layout.item_record_effect);
        effectAdapter.setList(effectList);
        effectAdapter.setOnItemClick((position, selectableEffect) -> onEffectSelected(position, selectableEffect));
        effectRecycler.setAdapter(effectAdapter);
        effectRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        effectRecycler.addItemDecoration(itemDecoration);
    }

    /**
     * Writes a reversed copy with ffmpeg and posts code 4 with its path. With a non-empty first
     * argument, the input is recordDir + that name + ".wav" and the output is
     * Backwards_<name>.wav. For example, processVoice passing recordFileName R reads R.wav and
     * writes Backwards_R.wav. With an empty or null first argument, the second argument is
     * resolved as an app file and the output is Backwards.mp3.
     */
    private void reverseAudio(@Nullable String assetPath, String localPath) {
        String input, cmd, output;
        if (assetPath != null && !assetPath.isEmpty()) {
            input = recordDir + recordFileName + ".wav";
            output = "Backwards_" + assetPath + ".wav";
        } else {
            input = FileUtils.getAppFile(MainApplication.getInstance2().getBaseContext(), localPath).getAbsolutePath();
            output = "Backwards.mp3";
        }
        // The command is split on single spaces, so the input and output paths must contain no
        // spaces.
        cmd = "ffmpeg -i " + input + " -vf reverse -af areverse -preset superfast " + recordDir + output;
        Log.d(tag, "reverseAudio: " + recordDir + output);
        // If the output file already exists, ffmpeg is skipped and code 4 is posted at once with
        // the same path.
        if (!new File(recordDir + output).exists()) {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmd.split(" "))
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            Message message = new Message();
                            message.what = 4;
                            message.obj = recordDir + output;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                        }

                        @Override
                        public void onCancel() {

                        }

                        // Errors are only logged; no code 4 is posted, so nothing new plays.
                        @Override
                        public void onError(String s) {
                            Log.d(tag, "onError: " + s);
                        }
                    });
        } else {
            ToastUtils.cancelToast();
            Message message = new Message();
            message.what = 4;
            message.obj = recordDir + output;
            handler.sendMessage(message);
        }
    }

    public void updateTips(int sec, boolean isPlaying) {
        // The callback's hideOverlay is fired every time the tips are refreshed, on each countdown tick
        // as well as at playback start.
        if (completeListener != null)
            completeListener.hideOverlay();
        tipsView.show();
        tipsView.updateCountdown(sec, isPlaying);
    }

    /**
     * Stops the player but keeps it usable. release() also releases the player.
     */
    public void stopAll() {
        if (player != null) {
            player.stop();
        }
        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder.release();
        }
    }

    public void release() {
        if (player != null) {
            player.stop();
            player.release();
        }
        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder.release();
        }
    }

    /**
     * Puts a selected Original entry with an empty asset path at index 0 of the stored
     * backgrounds. Playback compares against that name to decide whether to skip mixing.
     */
    public ArrayList<EffectItem> getBackgroundList() {
        ArrayList<EffectItem> list = new ArrayList<>();
        list = FloatSoundStore.loadBackgrounds();
        list.add(0, new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.original), R.drawable.ic_original_voice, "", false, false, 50, 50));
        list.get(0).setSelected(true);
        return list;
    }

    /**
     * Built like getBackgroundList, except the Original entry here carries def_voice_domestic.mp3
     * as its asset.
     */
    public ArrayList<EffectItem> getEffectList() {
        ArrayList<EffectItem> list = new ArrayList<>();
        list = FloatSoundStore.loadEffects();
        AudioRecordInfo original = new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.original), R.drawable.ic_original_voice, "def_voice_domestic.mp3", false, false, 50, 50);
        list.add(0, original);
        list.get(0).setSelected(true);
        return list;
    }

    /**
     * A DefaultVoiceItem, which onBackgroundSelected creates, only replaces currentBackground; any
     * other item becomes currentEffect. Either way the recording is processed again with the
     * current effect, so changing the background also reruns the effect.
     */
    private void changeVoice(EffectItem item) {
        Log.d(tag, "changeVoice: " + item.getName());
        if (item instanceof DefaultVoiceItem) {
            currentBackground = (DefaultVoiceItem) item;
            Log.d(tag, "changeVoice2: " + item.getName());
        } else {
            currentEffect = item;
            currentEffect.setDetailed(item.isDetailed());
        }
        processVoice();
    }

    /**
     * Non-detailed effects go through processAudio with speed then pitch. Detailed effects named
     * by the echo or reverse string resources use ffmpeg. Other detailed effects use
     * generateProfessionAudio, which takes pitch before speed. Every success path ends by posting
     * code 4 with the output path.
     */
    private void processVoice() {
        String sourcePath = recordFileName;
        Log.d(tag, "changeVoice: " + currentEffect.isDetailed());
        //非详细配置
        if (!currentEffect.isDetailed()) {
            voiceProcessor.processAudio(currentEffect.getSpeed(), currentEffect.getPitch(), sourcePath, currentEffect, new AudioProcesser.OnProcessCompletedListener() {
                @Override
                public void onComleted(String path) {
                    Log.d(tag, "onComleted: " + path);
                    Message message = new Message();
                    message.what = 4;
                    message.obj = path;
                    handler.sendMessage(message);
                }
            });
        }
        //详细配置
        else {
            // Rebuilds the current effect as a DetailedVoiceItem carrying its speaker id, which
            // generateProfessionAudio takes.
            DetailedVoiceItem item = new DetailedVoiceItem(currentEffect.getName(), currentEffect.getVoiceId(), currentEffect.getAssetPath(), currentEffect.isVip(), currentEffect.isMale(), currentEffect.getSpeakerId());
            Log.d(tag, "detailCurrentVoice: " + item.getName());
            if (item.getName().equals(MainApplication.getInstance2().getString(R.string.echo))) {
                applyEcho(sourcePath, item.getAssetPath());
            } else if (item.getName().equals(MainApplication.getInstance2().getString(R.string.reverse))) {
                reverseAudio(sourcePath, item.getAssetPath());
            } else {
                voiceProcessor.generateProfessionAudio(currentEffect.getPitch(), currentEffect.getSpeed(), sourcePath, item, new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String t) {
                        Log.d(tag, "onComleted: " + t);
                        Message message = new Message();
                        message.what = 4;
                        message.obj = t;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // A failure only shows a toast; no code 4 is posted.
                        ToastUtils.showToast(e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Works like reverseAudio but with an aecho filter and the output names Echo_<name>.wav or
     * Echo.mp3. Existing outputs are reused the same way, and the result goes out through code 4.
     */
    private void applyEcho(@Nullable String assetPath, String localPath) {
        String input, cmd, output;
        if (assetPath != null && !assetPath.isEmpty()) {
            input = recordDir + recordFileName + ".wav";
            output = "Echo_" + assetPath + ".wav";
        } else {
            input = FileUtils.getAppFile(MainApplication.getInstance2().getBaseContext(), localPath).getAbsolutePath();
            output = "Echo.mp3";
        }
        cmd = "ffmpeg -i " + input + " -map 0 -c:v copy -af aecho=0.6:0.3:200:0.5" + " " + recordDir + output;
        Log.d(tag, "reverseAudio: " + input);
        if (!new File(recordDir + output).exists()) {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmd.split(" "))
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            Message message = new Message();
                            message.what = 4;
                            message.obj = recordDir + output;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String s) {
                            Log.d(tag, "onError: " + s);
                        }
                    });
        } else {
            ToastUtils.cancelToast();
            Message message = new Message();
            message.what = 4;
            message.obj = recordDir + output;
            handler.sendMessage(message);
        }
    }


    private void initBackgroundList() {
        backgroundList = new ArrayList<>();
        backgroundList = getBackgroundList();
        // The first background is the Original entry, so the first playback is not mixed.
        currentBackground = backgroundList.get(0);
        currentBackground.setSelected(true);
        backgroundAdapter = new EffectListAdapter(R.layout.item_record_effect);
        backgroundAdapter.setList(backgroundList);
        backgroundAdapter.setOnItemClick((position, selectableEffect) -> {
            onBackgroundSelected(position, selectableEffect);
        });
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        backgroundRecycler.addItemDecoration(itemDecoration);
    }

    /**
     * Marks only the tapped row as selected. It then wraps the item in a new DefaultVoiceItem so
     * that changeVoice routes it to currentBackground and not to currentEffect.
     */
    private void onBackgroundSelected(int position, EffectItem effectItem) {
        for (int i = 0; i < backgroundAdapter.getData().size(); i++) {
            if (i == position) {
                backgroundAdapter.getData().get(i).setSelected(true);
            } else {
                backgroundAdapter.getData().get(i).setSelected(false);
            }
        }

        DefaultVoiceItem defaultVoiceItem = new DefaultVoiceItem(effectItem.getName(), effectItem.getVoiceId(), effectItem.getAssetPath());
        Log.d(tag, "initBackgroundAdapter: " + defaultVoiceItem.getName());
        currentBackground = defaultVoiceItem;
        changeVoice(defaultVoiceItem);
        backgroundAdapter.notifyDataSetChanged();
    }

    private void initLists() {
        initBackgroundList();
        initEffectList();
    }

    private void bindClicks() {
        recordButton.setOnClickListener(view -> startRecording(view));
        stopButton.setOnClickListener(view -> stopRecording(view));
        playButton.setOnClickListener(view -> playRecording(view));
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Names the recording after the current time, starts the recorder, resets the elapsed count to
     * 0 and fades in the recording layout over 500 ms.
     */
    private void startRecording(View view) {
        recordFileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
        audioRecorder.prepare(AudioFileManager.getRecodeFilePath(recordFileName));
        audioRecorder.start();
        elapsedSeconds = 0;
        Animation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(500);
        recordButton.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.VISIBLE);
        recordingLayout.startAnimation(animation);
        // A new Timer is made for each recording because stopRecording cancels the previous one,
        // and a cancelled java.util.Timer cannot schedule again.
        elapsedTimer = new Timer();
        elapsedTimer.schedule(new ElapsedTask(), 0, 1000);
    }

    /**
     * Target of the recorder listener. The path it reports becomes the default file for playback.
     */
    private void setRecordPath(String path) {
        this.recordFilePath = path;
        Log.d(tag, "initRecord: " + path);
    }

    /**
     * Must run once before the panel is used. Both the player's completion and the tips dismissal
     * hand the overlay back through the callback.
     */
    public void init(PlaybackCallback callback) {
        this.completeListener = callback;
        audioRecorder = new AudioRecorder();
        audioRecorder.setListener(path -> setRecordPath(path));
        voiceProcessor = new VoiceAdjustManager(context);
        player = new RecordPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted(boolean isSuccess) {
                if (callback != null)
                    callback.showOverlay();
                tipsView.hide();
            }
        });
        tipsView=new FloatTipsView(context);
        // Dismissing the tips cancels any running countdown and removes pending code 2 and 3
        // messages. Playback then does not start after the tips are closed.
        tipsView.setListener(new FloatTipsView.FloatTipsListener() {
            @Override
            public void onDismiss() {
                if (callback!=null){
                    callback.showOverlay();
                }
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                handler.removeMessages(2);
                handler.removeMessages(3);
            }
        });
        // One Timer serves every countdown. playRecording cancels the previous task, not the
        // Timer, before scheduling a new one.
        countdownTimer = new Timer();
        recordButton = findViewById(R.id.iv_record_trace);
        recordingLayout = findViewById(R.id.rl_recording_layout);
        stopButton = findViewById(R.id.iv_record_stop);
        timeText = findViewById(R.id.tv_record_time);
        playbackLayout = findViewById(R.id.rl_record_complete);
        effectRecycler = findViewById(R.id.rv_record_effect_list);
        backgroundRecycler = findViewById(R.id.rv_record_background_list);
        backButton = findViewById(R.id.tv_record_back);
        playButton = findViewById(R.id.tv_record_play);
        bindClicks();
        initLists();
    }

    /**
     * A stored delay of -1 becomes 2 seconds, any other value of 0 or less plays at once, and a
     * positive value starts a countdown. For example, a stored 3 shows three ticks and playback
     * starts about 3 s after the tap.
     */
    private void playRecording(View view) {
        player.stop();
        countdownIndex = 0;
        totalSeconds = AppPrefs.getPlayDelayDuration();
        if (totalSeconds == -1)
            totalSeconds = 2;
        if (countdownTask != null)
            countdownTask.cancel();
        if (totalSeconds > 0) {
            // The task captures recordFilePath now, so a code 4 arriving during the countdown does
            // not change which file this countdown plays.
            countdownTask = new CountdownTask(recordFilePath);
            countdownTimer.schedule(countdownTask, 0, 1000);
        } else {
            updateTips(0, true);
            if (MainApplication.getInstance2().getString(R.string.original).equals(currentBackground.getName())) {
                player.playFile(recordFilePath);
            } else {
                player.play(recordFilePath, FileUtils.getAppFile(MainApplication.getInstance2(), currentBackground.getAssetPath()).getAbsolutePath());
            }
        }
    }

    /**
     * For example, with totalSeconds 2 the task posts code 2 at 0 s and 1 s. At 2 s it posts code
     * 3 with its file path and cancels itself.
     */
    private class CountdownTask extends TimerTask {
        private String filePath;

        public CountdownTask(String recordFilePath) {
            this.filePath = recordFilePath;
        }

        @Override
        public void run() {
            if (countdownIndex < totalSeconds) {
                handler.sendEmptyMessage(2);
                countdownIndex++;
            } else {
                Message message = new Message();
                message.what = 3;
                message.obj = filePath;
                handler.sendMessage(message);
                cancel();
            }
        }
    }


    private void stopRecording(View view) {
        // Stops the per-second time updates before the recorder is stopped or released.
        elapsedTimer.cancel();
        if (audioRecorder.getState() == 1) {
            audioRecorder.stop();
        } else {
            audioRecorder.release();
        }
        effectList = getEffectList();
        backgroundList = getBackgroundList();
        effectAdapter.notifyDataSetChanged();
        backgroundAdapter.notifyDataSetChanged();
        // Moves to the playback layout, which holds the play and back buttons.
        recordingLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops playback and shows the record button again; stopRecording has already hidden the
     * recording layout.
     */
    private void onBackClick(View v) {
        player.stop();
        recordButton.setVisibility(View.VISIBLE);
        playbackLayout.setVisibility(View.GONE);
    }

    /**
     * Same single selection as onBackgroundSelected, but the item itself is passed on, so
     * changeVoice treats it as an effect unless it is a DefaultVoiceItem.
     */
    private void onEffectSelected(int position, EffectItem item) {
        for (int i = 0; i < effectAdapter.getData().size(); i++) {
            if (i == position) {
                effectAdapter.getData().get(i).setSelected(true);
            } else {
                effectAdapter.getData().get(i).setSelected(false);
            }
        }
        Log.d(tag, "initBackgroundAdapter: " + item.getName());
        changeVoice(item);
        effectAdapter.notifyDataSetChanged();
    }
}
