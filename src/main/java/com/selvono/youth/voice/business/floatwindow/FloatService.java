/*
 * Runs a floating overlay for recording and playing voices: an icon window added through
 * WindowManager, an operation panel, a real-time voice panel and short-lived loading or error
 * views. show must run first, because it creates the window manager, player, handlers and panels
 * that the other methods use; release undoes it. The panel's actions reach this class through
 * setupOperationListener. onCloseWindow picks speech conversion (convertAndPlay) or pitch/speed
 * processing (processAndPlay), and both end in startPlaybackFromPath. That method plays at once or
 * runs a once-per-second countdown on mainHandler before playing. Voice-pack items go through
 * playAudioInternal, which downloads missing files first; recording is started and stopped by
 * intents to RecordService, and shared flags (cancelled, shouldContinue, usePrepared) together
 * with elapsedTime and duration coordinate these paths.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.business.audio.AudioProcesser;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.selvono.youth.voice.business.floatwindow.RealTimeFloat.RealTimeFloatView;
import com.selvono.youth.voice.business.mine.MineFragment;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.recode.RecordService;
import com.umeng.umzid.R;
import download.DownloadTask;
import app.voice2.EffectItem;
import app.concurrent.pool.ThreadPools;
import model.setting.SettingItem;
import app.speech.SpeechRecognizer;
import tts.SpeechSynthesisTask;
import app.strings.ViewUtils;

import java.io.File;

/**
 * Implements both view listener interfaces so the icon and original-operation views call straight
 * into it; the operation panel's own listener type is adapted separately in
 * setupOperationListener.
 */
public class FloatService implements FloatView.FloatWindowListener, FloatOriginalOperationView.FloatOriginalOperationListener {
    /**
     * Shared instance, created lazily by getInstance; the field is public, so it can also be read
     * directly.
     */
    public static FloatService instance = null;

    /**
     * Stops the SoundPool stream that the load-complete listener in onIconClicked started; a
     * streamId of 0 means no stream. streamId is not reset here; loadSound and releaseSound do
     * that.
     */
    public void stopSound()
    {
        if (streamId != 0)
        {
            soundPool.stop(streamId);
        }
    }


    /**
     * Created in initState; recordingAnimTask keeps reposting itself every 500 ms for as long as
     * this is non-null.
     */
    public Handler recordingHandler;
    public int recordingCount = 0;

    /**
     * Recording name from AudioFileManager.getRecodeFile, refreshed on every initState; it is sent
     * to RecordService as "fileName" and is the base for the raw, processed and converted paths.
     */
    public String recordFile;
    public int elapsedSeconds;
    public Runnable elapsedTimer;

    /**
     * Resets the count to 0 but schedules a runnable only when none exists, so a second call
     * restarts the count without adding a second ticker. The first post has no delay, so the panel
     * shows 1 at once, then 2 a second later. mainHandler must already exist, which is why
     * onSwitchPack calls initState first.
     */
    public final void startTimer() {
        elapsedSeconds = 0;
        if(elapsedTimer == null) {
            elapsedTimer = new Runnable() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if(operationView != null )
                    {
                        operationView.setTimer(elapsedSeconds);
                    }
                    // Reposting makes it tick until stopTimer removes it.
                    mainHandler.postDelayed(this, 1000);
                }
            };
            mainHandler.postDelayed(elapsedTimer, 0);
        }
    }

    /**
     * Counts up and reposts itself every 500 ms on recordingHandler; once that handler is null,
     * the next run stops the loop.
     */
    public Runnable recordingAnimTask = new Runnable() {
        @Override
        public void run() {
            if(recordingHandler != null)
            {
                recordingCount++;
                String.format("recoding_%d", (recordingCount  % 7) + 1);
                recordingHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Nulling the runnable is required: otherwise the null check in startTimer would skip
     * scheduling on the next recording.
     */
    public final void stopTimer() {
        mainHandler.removeCallbacks(elapsedTimer);
        elapsedTimer = null;
    }

    /**
     * Creates the object on the first call under the class lock; every later call returns that
     * same object.
     */
    public static FloatService getInstance() {
        if (instance == null) {
            synchronized (FloatService.class) {
                if (instance == null) {
                    instance = new FloatService();
                }
            }
        }
        return instance;
    }

    /**
     * Top-panel selection captured by onShare; onCloseWindow uses it to choose conversion or
     * processing. onCancel and onLoadMore clear it.
     */
    public EffectItem pendingRecord;
    /**
     * Bottom-panel selection captured by onPause; both playback paths pass it to playProcessed
     * before playing the main file.
     */
    public EffectItem processedRecord;

    /**
     * File handed to the player by the prepared branch and by countdownTask; callers set it before
     * calling startPlaybackFromPath.
     */
    public String pendingFilePath;
    public WindowManager.LayoutParams layoutParams = null;
    public WindowManager windowManager;
    public FloatView floatView = null;
    public FloatAllOperationView operationView;
    public Context context;
    public RealTimeFloatView realTimeView = null;
    /**
     * Starts true so the first show runs; show sets it false and release sets it back, so neither
     * runs twice in a row.
     */
    public boolean isReleased = true;
    /**
     * Gate allowing one dismissable overlay at a time: addOverlayView closes it for non-title
     * views; an outside touch, onCancel or onLoadMore reopens it.
     */
    public boolean canShowDialog = true;

    /**
     * Does nothing unless released. The icon is placed with top-left gravity at (screen width −
     * 60dp, screen height − 100dp). For example, 1080×1920 at density 3 gives x=900, y=1620. The
     * player is created before initState so its listener is attached, and operationView is created
     * before setupOperationListener uses it.
     */
    public void show(Context context) {
        if (!isReleased) {
            return;
        }
        this.context = context;
        this.isReleased = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }


        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        // point holds the full display width and height, so these two values are the screen's far
        // edges, not its middle.
        int centerX = point.x;
        int centerY = point.y;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable keeps key focus with the app underneath; not touch-modal lets touches
        // outside the icon reach the windows behind it.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier versions
        // use the system-alert type.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = centerX - ViewUtils.dpToPx(60f);
        layoutParams.y = centerY - ViewUtils.dpToPx(100f);
        floatView = new FloatView(context);
        floatView.setParams(layoutParams);
        floatView.setIsShowing(true);
        floatView.setFloatWindowListener(this);
        windowManager.addView(floatView, layoutParams);

        // One view is reused for both the loading text and error messages.
        titleView = ToastUtils.createToastView(ViewUtils.getString(R.string.app_name));

        player = new AudioPlayer();
        player.setPlayerListener(playerListener);
        initState();
        realTimeView = new RealTimeFloatView(context);
        operationView = new FloatAllOperationView(context);

        setupOperationListener();

    }

    /**
     * width and height are in dp. Any view except titleView gets dismiss-on-outside-touch and
     * closes the gate. titleView leaves the gate alone and uses no dimming. While the gate is
     * closed, nothing is added, titleView included.
     */
    public final void addOverlayView(View view, int width, int height) {
        if (!canShowDialog) {
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewUtils.dpToPx(width);
        lp.height = ViewUtils.dpToPx(height);
        lp.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        lp.dimAmount = 0.5f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.CENTER;
        if (view != titleView) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE arrives only because FLAG_WATCH_OUTSIDE_TOUCH is set;
                    // returning false leaves other touches to the view itself.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        removeViewSafely(view);
                        canShowDialog = true;
                    }
                    return false;
                }
            });
            canShowDialog = false;
        } else {
            lp.dimAmount = 0f;
        }
        windowManager.addView(view, lp);
    }

    public View titleView;


    /**
     * Created lazily in onIconClicked and released (then nulled) in releaseSound.
     */
    public android.media.SoundPool soundPool;

    public AudioPlayer player;
    /**
     * True while countdownTask is waiting to play pendingFilePath; cleared when it plays.
     */
    public boolean pendingPlay = false;
    public android.os.Handler mainHandler;

    /**
     * Set by onEnterDetail; countdownTask reads it on its next non-final tick to stop.
     * onCloseWindow clears it so an old cancel doesn't stop a new countdown.
     */
    public boolean cancelled = false;
    /**
     * Reset to true by every playAudioInternal; onBackToList sets it false so a download that
     * finishes later does not play.
     */
    public boolean shouldContinue = true;
    /**
     * Toggled by onMoreClick; updateRealTimeView shows or removes the real-time panel from it.
     */
    public boolean realTimeMode = false;

    /**
     * File that playbackTask plays when its countdown ends.
     */
    public String playPath = "";
    /**
     * Passed to operationView.showAndRefresh when playback completes; only the pack-voice detail
     * action sets it true.
     */
    public boolean localPlay = false;
    /**
     * True for the top and bottom effect actions, which play at once; false for the action button,
     * which goes through the countdown.
     */
    public boolean usePrepared = false;

    /**
     * Returns early unless the panel's second page is showing (or there is no panel). The prepared
     * branch plays the selected effect and then pendingFilePath, not the path argument; callers
     * keep the two equal. Otherwise a countdown of AppPrefs.getPlayDelayDuration() seconds starts.
     * soundReady is set so loadSound can load effect sounds for this playback.
     */
    public final void startPlaybackFromPath(String path) {
        if( operationView != null && !operationView.isSecondPageShown())
        {
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        soundReady = true;
        if (usePrepared) {
            if (processedRecord != null) {
                processedRecord.getFileName();
                playProcessed(processedRecord);
            }
            player.play(pendingFilePath);
            pendingPlay = false;
        } else {
            if (!player.isPlaying()) {
                pendingPlay = true;
                pendingFilePath = path;
                if (mainHandler != null) {
                    duration = AppPrefs.getPlayDelayDuration();
                    mainHandler.post(countdownTask);
                }
            }
        }
    }

    /**
     * Called on every toggle and on release; showing re-attaches the listener each time.
     */
    public final void updateRealTimeView() {
        if (realTimeMode) {
            setupRealTimeListener();
        } else {
            if (realTimeView != null) {
                realTimeView.removeFromWindow();
            }
        }
    }

    /**
     * Choosing a voice closes the panel first and then sends the voice through onItemSelected,
     * which downloads if needed and plays directly. onClose only clears the flag.
     */
    public final void setupRealTimeListener() {
        realTimeView.show();

        realTimeView.setOperationListener(new RealTimeFloatView.OperationListener() {
            @Override
            public void onVoiceSelected(String url, int id) {
                realTimeMode = false;
                updateRealTimeView();
                FloatService.this.onItemSelected(url, id);
            }

            @Override
            public void onClose() {
                realTimeMode = false;
            }
        });
    }

    /**
     * Countdown length in seconds, re-read from AppPrefs just before each countdown is posted.
     */
    public int duration;

    /**
     * Id of the pack voice being played; reset to 0 when playback completes.
     */
    public int audioId;


    /**
     * onStart schedules timerTask only while it is null, so repeated starts don't stack tickers.
     */
    public AudioPlayer.OnAudioPlayerListener playerListener = new AudioPlayer.OnAudioPlayerListener() {
        @Override
        public void onStart() {
            if (timerTask == null) {
                timerTask = new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.postDelayed(this, 1000);
                    }
                };
                mainHandler.postDelayed(timerTask, 0);
            }
        }

        @Override
        public void onCompleted(boolean success) {
            soundReady = false;
            stopSound();
            if (operationView != null) {
                operationView.showAndRefresh(localPlay);
            }
            if (operationView != null && !operationView.isSecondPageShown())
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopSound();
                    }
                }, 500);
            }
            audioId = 0;
        }
    };

    public Runnable timerTask;
    /**
     * Countdown for tool and pack voices. For example, duration 3: the runs at 0, 1 and 2 s show
     * 3, 2 and 1, and the run at about 3 s plays playPath; a duration of 0 plays on the first run.
     */
    public Runnable playbackTask = new Runnable() {
        @Override
        public void run() {
            if (mainHandler == null) {
                return;
            }
            if (elapsedTime >= duration) {
                // Passing null clears every callback and message on mainHandler, including
                // elapsedTimer and timerTask, not just this task.
                mainHandler.removeCallbacksAndMessages(null);
                operationView.showTips(0, true);

                elapsedTime = 0;
                player.play(playPath);
            } else {

                operationView.showTips((duration - elapsedTime), false);
                elapsedTime++;
                mainHandler.postDelayed(playbackTask, 1000);
            }
        }
    };

    /**
     * Same countdown shape as playbackTask, but it plays the bottom effect and then
     * pendingFilePath. It also stops early when cancelled is set. The cancel check sits only in
     * the not-yet-finished branch, so a cancel seen on the final tick does not stop playback.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (mainHandler == null) {
                return;
            }
            if (elapsedTime >= duration) {
                mainHandler.removeCallbacksAndMessages(null);
                operationView.showTips(0, true);

                elapsedTime = 0;
                if (processedRecord != null) {
                    processedRecord.getFileName();
                    playProcessed(processedRecord);
                }
                player.play(pendingFilePath);
                pendingPlay = false;
            } else {
                // Returns without reposting, so the countdown ends here and the count and flag are
                // reset for the next one.
                if (cancelled) {
                    elapsedTime = 0;
                    cancelled = false;
                    operationView.showTips(0, true);
                    return;
                }
                operationView.showTips((duration - elapsedTime), false);
                elapsedTime++;
                mainHandler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Both values at 50 means the raw recording plays unprocessed. A cached path on the item is
     * reused. Otherwise the processed file's path is stored on the item so the next call skips
     * processing.
     */
    public final void processAndPlay(int highPitch, int knobValue, EffectItem item) {
        if (knobValue == 50 && highPitch == 50) {
            // Neutral 50/50 plays the raw recording path built from recordFile.
            pendingFilePath = AudioFileManager.getRecodeFilePathWithExtension(recordFile);
            startPlaybackFromPath(pendingFilePath);
        } else {
            if (item != null && item.getCachedPath() != null) {
                pendingFilePath = item.getCachedPath();
                startPlaybackFromPath(pendingFilePath);
            } else {
                // Processing reads the recording named by recordFile and takes the item's name;
                // the result arrives asynchronously in the listener below.
                AudioProcesser processer = new AudioProcesser(recordFile, item.getName());
                processer.setCompletedListener(new AudioProcesser.OnProcessCompletedListener() {
                    @Override
                    public void onComleted(String filePath) {
                        if (item != null) {
                            item.setProcessedPath(filePath);
                            pendingFilePath = filePath;
                            startPlaybackFromPath(pendingFilePath);
                        }
                    }
                });
                processer.processVoice(highPitch, knobValue);
            }
        }
    }

    /**
     * Entry point for effect playback. A top selection that needs conversion goes through speech
     * recognition and synthesis; otherwise its pitch and speed are applied. With no selection, the
     * raw recording plays at neutral 50/50.
     */
    @Override
    public void onCloseWindow() {
        cancelled = false;
        if (pendingRecord != null) {
            if (pendingRecord.needsConvert()) {
                convertAndPlay(pendingRecord);
            } else {
                processAndPlay(pendingRecord.getPitch(), pendingRecord.getSpeed(), pendingRecord);
            }
        } else {
            processAndPlay(50, 50, null);
        }
    }

    @Override
    public void onPause() {
        // Stored so playProcessed can play this bottom effect when the playback starts.
        processedRecord = operationView.getSelectedBottomItem();
    }

    /**
     * shouldContinue=false stops a download that finishes later from starting playback; a pending
     * countdown is removed, so it does not play either.
     */
    @Override
    public void onBackToList() {
        player.stop();
        shouldContinue = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(countdownTask);
            mainHandler.removeCallbacks(playbackTask);
        }
        // Reset so the next countdown starts from the full duration.
        elapsedTime = 0;
    }

    /**
     * Shows titleView with the loading text at 200×50 dp, unless it is already shown; hiding
     * removes it only if it is attached.
     */
    public final void updateLoadingView(boolean show) {
        if (show) {
            if (titleView != null && !titleView.isShown()) {
                TextView hint = titleView.findViewById(R.id.msg);
                hint.setText(R.string.loading);
                addOverlayView(titleView, 200, 50);
            }
        } else {
            removeViewSafely(titleView);
        }
    }

    /**
     * The view is removed one second later whether or not this call added it. new Handler() binds
     * to the calling thread's Looper.
     */
    public final void showErrorMessage(String message) {
        if (titleView != null && !titleView.isShown()) {
            TextView hint = titleView.findViewById(R.id.msg);
            hint.setText(message);
            addOverlayView(titleView, 200, 50);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeViewSafely(titleView);
            }
        }, 1000);
    }

    /**
     * Removes only views that are attached (shown and holding a window token). WindowManager
     * throws for views it does not hold, so calling this on a view never added, or already
     * removed, does nothing.
     */
    public final void removeViewSafely(View view) {
        if (windowManager == null) {
            return;
        }
        if (view != null && view.isShown() && view.getWindowToken() != null) {
            windowManager.removeViewImmediate(view);
        }
    }

    /**
     * Creates each handler only once; no-argument Handler() binds to the calling thread's Looper,
     * so this must run on a thread that has one. recordFile is refreshed on every call.
     */
    public void initState() {
        if (player != null) {
            player.setPlayerListener(playerListener);
        }
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        if(recordingHandler == null)
        {
            recordingHandler = new Handler();
        }
        recordFile = AudioFileManager.getRecodeFile();
    }

    /**
     * Stops the current stream before loading. Playback happens in the load-complete listener from
     * onIconClicked: volume 0.5 each side, loop 20, so the sample sounds 21 times. Without
     * soundReady nothing is loaded.
     */
    public void loadSound(String path) {
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamId = 0;
        }

        if (!soundReady)
        {
            return;
        }
        soundId = soundPool.load(path, 1);
    }

    public int retryCount = 0;

    /**
     * soundId comes from load and is played by the load-complete listener; streamId is what that
     * play returns, with 0 meaning none.
     */
    public int soundId;
    public int streamId;

    /**
     * The text is used as a file path and played at once, with no countdown and no page check.
     */
    @Override
    public void onTextSubmit( String text) {
        playLocalFile( text);
    }

    @Override
    public void onShare() {
        // Captures the top selection; onTopEffectSelected calls onCloseWindow right after this.
        pendingRecord = operationView.getSelectedTopItem();
    }

    /**
     * Stops recording through RecordService's "command" extra and stops the elapsed-time display.
     */
    @Override
    public void onRetry() {
        Intent stopRecordIntent = new Intent(MainApplication.getInstance2(), RecordService.class);
        stopRecordIntent.putExtra("command", "stop");
        MainApplication.getInstance2().startService(stopRecordIntent);
        stopTimer();
    }


    /**
     * initState runs first so the service receives a fresh recordFile and mainHandler exists for
     * startTimer.
     */
    @Override
    public void onSwitchPack() {
        initState();
        Intent intent = new Intent(MainApplication.getInstance2(), RecordService.class);
        intent.putExtra("command", "start");
        intent.putExtra("fileName", recordFile);
        MainApplication.getInstance2().startService(intent);
        startTimer();
    }


    /**
     * Only countdownTask and playbackTask are removed from mainHandler. Both recording files are deleted and the
     * overlay gate reopens.
     */
    @Override
    public void onCancel() {
        /**
         *  注：
         *   1. 删除当前录音文件
         *   2. 删除处理后的文件
         */
        mainHandler.removeCallbacks(countdownTask);
        mainHandler.removeCallbacks(playbackTask);
        elapsedTime = 0;
        player.stop();
        canShowDialog = true;
        // Returns the floating window to its icon form.
        floatView.showIcon();
        Intent intent = new Intent(MainApplication.getInstance2(), RecordService.class);
        MainApplication.getInstance2().stopService(intent);
        AudioFileManager.clearRecodeFile();
        AudioFileManager.clearProcessFile();
        // With both selections cleared, the next onCloseWindow plays the raw recording at 50/50.
        processedRecord = null;
        pendingRecord = null;
        operationView.clearSelections();
    }


    /**
     * Removes the countdowns and the icon, releases the player and SoundPool, and closes both
     * panels. Afterwards show can run again and builds a new player.
     */
    public void release() {
        if (isReleased) {
            return;
        }
        isReleased = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(countdownTask);
            mainHandler.removeCallbacks(playbackTask);
        }
        elapsedTime = 0;
        floatView.setIsShowing(false);
        if ((windowManager != null) && (floatView != null)) {
            removeViewSafely(floatView);
        }
        player.release();
        releaseSound();
        if (realTimeMode) {
            realTimeMode = false;
            updateRealTimeView();
        }
        if (operationView != null) {
            operationView.dismissPanel();
        }
    }

    /**
     * Nulling the pool and zeroing streamId make onIconClicked build a new pool, so later stop
     * calls never target a stream from the released one.
     */
    public void releaseSound()
    {
        stopSound();
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
            streamId = 0;
        }
    }

    /**
     * Opens and refreshes the panel. The SoundPool is created once (up to 100 streams on the music
     * stream), and its listener plays each sample as soon as it loads. initState then makes sure
     * the handlers exist and refreshes recordFile.
     */
    @Override
    public void onIconClicked() {
        if (context != null) {
            operationView.addToWindow();
            operationView.refresh();
            if (soundPool == null) {
                soundPool = new android.media.SoundPool(100, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        streamId = soundPool.play(soundId, 0.5F, 0.5F, 1, 20, 1.0F);
                    }
                });
            }
            initState();
        }
    }

    @Override
    public void onMoreClick() {
        // Each call flips the real-time panel between shown and removed.
        realTimeMode = !realTimeMode;
        updateRealTimeView();
    }


    /**
     * Turns the floating window off: saves the preference, unchecks item 0 in both settings lists
     * that are live, broadcasts the close action locally, releases this service, stops recording
     * and clears files and selections.
     */
    @Override
    public void onLoadMore() {
        AppPrefs.setFloatWindowOpen(false);
        if (MineFragment.adapter != null) {
            SettingItem floatWindowSetting = (SettingItem) MineFragment.adapter.getItem(0);
            floatWindowSetting.setChecked(false);
            MineFragment.adapter.notifyDataSetChanged();
        }
        LocalBroadcastManager.getInstance(MainApplication.getInstance2())
                .sendBroadcast(new Intent("com.selvono.youth.voice.closefloat"));
        if (FloatViewSettingActivity.adapter != null) {
            SettingItem floatWindowSetting = (SettingItem) FloatViewSettingActivity.adapter.getItem(0);
            floatWindowSetting.setChecked(false);
            FloatViewSettingActivity.adapter.notifyDataSetChanged();
        }
        release();
        // release does not reopen the overlay gate, so it is reopened here.
        canShowDialog = true;
        Intent intent = new Intent(MainApplication.getInstance2(), RecordService.class);
        MainApplication.getInstance2().stopService(intent);
        operationView.clearSelections();
        processedRecord = null;
        pendingRecord = null;
        AudioFileManager.clearRecodeFile();
        AudioFileManager.clearProcessFile();
    }

    /**
     * Maps view callbacks onto this class's methods under different names: onClose goes to
     * onLoadMore, onMinimize to onCancel, onPanelCollapsed to onEnterDetail, onSecondaryPanelShown
     * to onRetry, onPanelExpanded to onSwitchPack, onRefresh to onBackToList.
     */
    public final void setupOperationListener() {
        operationView.setListener(new FloatAllOperationView.FloatActionListener() {
            @Override
            public void onClose() {
                FloatService.this.onLoadMore();
            }

            @Override
            public void onMinimize() {
                FloatService.this.onCancel();
            }

            @Override
            public void onPanelCollapsed() {
                FloatService.this.onEnterDetail();
            }

            @Override
            public void onSecondaryPanelShown() {
                FloatService.this.onRetry();
            }

            // Captures the top selection and then plays at once, without the countdown.
            @Override
            public void onTopEffectSelected() {
                usePrepared = true;
                FloatService.this.onShare();
                FloatService.this.onCloseWindow();
            }

            @Override
            public void onPanelExpanded() {
                FloatService.this.onSwitchPack();
            }

            // Plays through the countdown, because usePrepared is false.
            @Override
            public void onActionButtonClick() {
                localPlay = false;
                usePrepared = false;
                FloatService.this.onCloseWindow();
            }

            // Captures the bottom selection and then plays at once, without the countdown.
            @Override
            public void onBottomEffectSelected() {
                usePrepared = true;
                FloatService.this.onPause();
                FloatService.this.onCloseWindow();
            }

            @Override
            public void onRefresh() {
                FloatService.this.onBackToList();
            }

            // Counts down through playbackTask, then plays the given file.
            @Override
            public void onToolVoiceDetail(String path) {
                if (player.isPlaying()) {
                    player.stop();
                }
                localPlay = false;
                playPath = path;
                if (mainHandler != null) {
                    duration = AppPrefs.getPlayDelayDuration();
                    mainHandler.post(playbackTask);
                }
            }

            // With stopIfPlaying set, a tap during playback only stops it; otherwise the file
            // plays at once.
            @Override
            public void onToolVoiceSelect(String path, boolean stopIfPlaying) {
                if (player.isPlaying() && stopIfPlaying) {
                    player.stop();
                    return;
                }
                localPlay = false;
                FloatService.this.onTextSubmit(path);
            }

            // local=true makes playAudioInternal count down through playbackTask after any
            // download.
            @Override
            public void onPackVoiceDetail(String url, int id) {
                if (player.isPlaying()) {
                    player.stop();
                }
                localPlay = true;
                FloatService.this.playAudioInternal(url, id, true);
            }

            // Plays directly (no countdown) once the file is present.
            @Override
            public void onPackVoiceSelect(String url, int id, boolean stopIfPlaying) {
                if (player.isPlaying() && stopIfPlaying) {
                    player.stop();
                    return;
                }
                localPlay = false;
                FloatService.this.onItemSelected(url, id);
            }
        });
    }

    /**
     * Set by startPlaybackFromPath and cleared on playback completion; loadSound only loads while
     * it is true.
     */
    public boolean soundReady = true;

    @Override
    public void onRepeat() {
    }

    @Override
    public void onOpenList() {

    }

    /**
     * Stops playback and sets cancelled, so a running countdownTask stops on its next non-final
     * tick. It then clears selections and both recording files.
     */
    @Override
    public void onEnterDetail() {
        if (player.isPlaying()) {
            player.stop();
        }
        cancelled = true;
        operationView.clearSelections();
        AudioFileManager.clearProcessFile();
        AudioFileManager.clearRecodeFile();
    }

    @Override
    public void onItemSelected(String path, int id) {
        // Non-local route: after any download, the file plays at once.
        playAudioInternal(path, id, false);
    }

    /**
     * Downloads are cached by id at AudioFileManager.getDownloadFilePath(id). A cached file plays
     * (local: countdown; otherwise direct). A missing one shows the loading view and downloads on
     * a ThreadPools executor. A null url returns after shouldContinue is reset.
     */
    public void playAudioInternal(String url, int id, boolean local) {
        shouldContinue = true;
        if (url == null) {
            return;
        }
        if (player == null) {
            player = new AudioPlayer();
        }
        audioId = id;
        // This local shadows the playPath field; the field is assigned explicitly below through
        // this. and FloatService.this.
        String playPath = AudioFileManager.getDownloadFilePath(id);
        if (FileUtils.isFileExists(playPath)) {
            if (local) {
                this.playPath = playPath;
                if (mainHandler != null) {
                    duration = AppPrefs.getPlayDelayDuration();
                    mainHandler.post(playbackTask);
                }
            } else {
                playLocalFile(playPath);
            }
        } else {
            updateLoadingView(true);
            DownloadTask download = new DownloadTask(url, playPath);
            download.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String path) {
                    updateLoadingView(false);
                    // When the player reports a media-player id of 0 or less, it is stopped before
                    // the new file plays.
                    if (player.getMediaPlayerId() <= 0) {
                        player.stop();
                    }
                    // False when onBackToList ran while the download was in progress.
                    if (shouldContinue) {
                        if (local) {
                            FloatService.this.playPath = playPath;
                            if (mainHandler != null) {
                                duration = AppPrefs.getPlayDelayDuration();
                                mainHandler.post(playbackTask);
                            }
                        } else {
                            playLocalFile(path);
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    updateLoadingView(false);
                    // Loading is hidden first; the error text then shows for one second.
                    showErrorMessage(ViewUtils.getString(R.string.pay_internet_error));
                }
            });
            ThreadPools.getSingleExecutor().execute(download);
        }
    }

    public void playLocalFile(String path) {
        // Plays straight away, with no countdown and no second-page check.
        player.play(path);

    }

    /**
     * An item whose name matches the localized "no change" string clears processedRecord and loads
     * no effect sound. Any other item loads its app file into SoundPool, which starts playing on
     * load if soundReady is set. Either way the recording named by recordFile then starts on the
     * player.
     */
    public final void playProcessed( EffectItem item) {
        stopSound();
        if (item.getName().equals(ViewUtils.getString(R.string.sound_no_change)))
        {
            processedRecord = null;
        }
        else {
            loadSound(FileUtils.getAppFile(context, item.getFileName()).getAbsolutePath());
        }


        player.play(recordFile);

    }

    /**
     * Needs the recorded file on disk; if it is missing, a failure message shows. Recognized text
     * is synthesized on ThreadPools' default pool with the item id as a string; empty text shows
     * the "unidentified" message instead.
     */
    public final void convertAndPlay(EffectItem item) {
        String wavPath = AudioFileManager.getRecodeFilePathWithExtension(recordFile);
        File wavFile = new File(wavPath);
        if (!wavFile.exists()) {
            showErrorMessage(ViewUtils.getString(R.string.record_failed));
            return;
        }

        SpeechRecognizer.RecognitionCallback callback = new SpeechRecognizer.RecognitionCallback() {
            @Override
            public void onResult(String text) {
                if (text.equals("")) {
                    showErrorMessage(ViewUtils.getString(R.string.voice_unidentified));

                } else {
                    TaskStatus task = new SpeechSynthesisTask(recordFile, Integer.toString(item.getId()), text, false);
                    task.setCallback(new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String filePath) {
                            File newWavFile = new File(filePath);
                            String newFileName = com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(newWavFile);
                            // pendingRecord is the item here, since onCloseWindow, the only
                            // caller, passes it; renaming it keeps later lookups on the
                            // synthesized file.
                            pendingRecord.setName(newFileName);

                            // The playable path is rebuilt from the synthesized file's base name
                            // through the same helper used for raw recordings.
                            pendingFilePath = AudioFileManager.getRecodeFilePathWithExtension(newFileName);
                            startPlaybackFromPath(pendingFilePath);

                        }

                        @Override
                        public void onFailed(Exception ex) {
                        }
                    });
                    ThreadPools.getDefaultPool().execute(task);

                }
            }

            @Override
            public void onError(Exception e) {
            }
        };
        new SpeechRecognizer(wavPath, callback).start();
    }


    /**
     * Shared count for both countdownTask and playbackTask, so they share one count and one
     * countdown should run at a time. It is reset when a countdown finishes, is cancelled, or is
     * removed in onBackToList, onCancel or release.
     */
    public int elapsedTime = 0;
}
