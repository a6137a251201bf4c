/*
 * Runs audio recording inside a foreground service that is driven by start intents. Each
 * onStartCommand posts an ongoing minimum-priority notification, creating its channel on Android O
 * and later, and on Android Q and later promotes the service to foreground with the microphone
 * type. It then acts on the "command" extra: "start" with a "fileName" builds a new AudioRecorder
 * at the path AudioFileManager derives and starts it, and "stop" stops and releases it. onDestroy
 * stops recording as well.
 */
package com.selvono.youth.voice.widget.recode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.selvono.youth.R;
import com.selvono.youth.voice.business.audio.AudioFileManager;

import androidx.core.app.NotificationCompat;

import app.audio.AudioRecorder;

public class RecordService extends Service {
    public AudioRecorder recorder;

    public final String createChannel(String id, String name) {
        NotificationChannel channel;
        // IMPORTANCE_NONE with private lockscreen visibility keeps the notification as unobtrusive
        // as the platform allows; the id is returned so the caller can assign it directly.
        channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays empty below Android O, where NotificationCompat ignores the channel id.
        String ChannelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelId = createChannel("recorder.channel", "ForegroundService");
        }
        Notification notification = new NotificationCompat.Builder(this, ChannelId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_voice)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle("service")
                .setContentText("running")
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        }

        // The intent is null when the system restarts the service after killing it, so it is
        // checked before its extras are read.
        String command = intent != null ? intent.getStringExtra("command") : null;
        if (command != null) {
            switch (command) {
                case "start":
                    String s = intent.getStringExtra("fileName");
                    // A "start" without a file name is ignored and leaves any current recorder as
                    // it is.
                    if (s != null) {
                        startRecording(s);
                    }
                    break;
                case "stop":
                    stopRecording();
                    break;
                default:
                    break;
            }
        }

        // Returns the start mode that Service gives by default.
        return super.onStartCommand(intent, flags, startId);
    }

    public void prepareRecorder(String fileName) {
        // The earlier recorder is released before its reference is overwritten, so repeated
        // "start" commands replace it.
        if (recorder != null){
            recorder.release();
        }
        recorder = new AudioRecorder();
        recorder.prepare(AudioFileManager.getRecodeFilePath(fileName));
    }

    public void startRecording(String fileName) {
        prepareRecorder(fileName);
        recorder.start();
    }

    public void stopRecording() {
        // Does nothing if nothing has been recorded yet.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }
}
