/*
 * A started service that plays a recorded file after a delay: each start command that carries
 * extras reads a file path and an id, then posts a delayed call on a Handler tied to the creating
 * thread's looper. When the call fires, a lazily created AudioPlayer plays the file. A static flag
 * gates playback: onStartCommand sets it true, and disableAutoSend clears it so a pending play
 * returns without sound. A counter runnable tallies seconds and stops after 180, and playback
 * completion resets it.
 */
package com.selvono.youth.voice.business.autosend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;

import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.utils.AppPrefs;

public class AutoSendService extends Service{
    public AudioPlayer player;
    public String filePath;
    public int voiceId;
    public int elapsedSeconds = 0;
    /**
     * Static so the static disableAutoSend can switch playback off without an instance; it is read
     * when startPlayback runs, not when the play was scheduled.
     */
    public static boolean autoSendEnabled = true;

    public static boolean resumeAllowed = true;
    /**
     * Resolved from the application's base context during construction, so it is set before
     * onCreate runs.
     */
    public final AudioManager audioManager = (AudioManager)
            BaseApplication.getInstance().getBaseContext().getSystemService(Context.AUDIO_SERVICE);
    public AudioManager.AudioRecordingCallback recordingCallback = null;
    public AudioManager.OnAudioFocusChangeListener focusListener = null;
    public final Handler handler = new Handler();
    /**
     * Each run adds one to elapsedSeconds; on the 181st run (count 181 > 180) it removes pending
     * posts of itself, resets the count to 0 and unregisters recordingCallback.
     */
    public Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            elapsedSeconds++;
            if (elapsedSeconds > 180) { // cancel after 180 seconds
                handler.removeCallbacks(this);
                elapsedSeconds = 0;
                audioManager.unregisterAudioRecordingCallback(recordingCallback);
            }
        }
    };

    private void playDelayed() {
        startPlayback();
    }

    public static void disableAutoSend() {
        autoSendEnabled = false;
    }

    /**
     * The player and its listener are built once, on the first call, and reused for every later
     * play.
     */
    public final void startPlayback() {
        if (!autoSendEnabled) {
            return;
        }

        if (player == null) {
            player = new AudioPlayer();
            player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCompleted(boolean loop) {
                    // Completion resets the counter and drops the runnable reference, so later
                    // reads of timerTask see null.
                    elapsedSeconds = 0;
                    timerTask = null;
                }
            });
        }

        player.play(filePath);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * start service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start re-enables playback, undoing any earlier disableAutoSend.
        autoSendEnabled = true;

        if (intent != null) {
            BaseBundle extras = intent.getExtras();

            if (extras != null) {
                filePath = (String) extras.get("filepath");
                voiceId = extras.getInt("voiceId");
                resumeAllowed = true;

                // play the recording after the configured delay
                int delaySeconds = AppPrefs.getPlayDelayDuration();
                // The preference is in seconds; a value of 3 posts the play 3000 ms out. Each
                // start with extras posts its own play, so two quick starts give two plays, both
                // of the latest filePath.
                handler.postDelayed(() -> playDelayed(), delaySeconds * 1000);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bind request gets no binder.
        return null;
    }
}
