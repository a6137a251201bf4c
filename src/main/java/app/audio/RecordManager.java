/*
 * Wraps AudioRecorder with a per-recording file name and a Handler timer that stops recording
 * after maxDuration. A listener is told of start, stop and the finished WAV file. prepare must run
 * before startRecording; stopRecording may be called by the caller or by the timer.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;

import com.selvono.youth.voice.business.audio.AudioFileManager;

import java.io.File;

public class RecordManager {

    public AudioRecorder recorder;

    public RecordStateListener stateListener;

    public String fileName;

    /**
     * 最大录音时间 默认24小时
     */
    public long maxDuration = 24 * 60 * 60 * 1000;
    /**
     * 也就是下面监听的是当前录音的计时 单位毫秒
     */
    public long elapsed = 0;
    public Handler handler;
    public int checkInterval = 200;
    /**
     * Each tick adds 200 ms to elapsed and reposts itself; a tick that finds elapsed above
     * maxDuration stops instead. With maxDuration 1000, six ticks raise elapsed to 1200 and the
     * seventh stops, about 1200 ms after start.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (elapsed > maxDuration) {
                stopRecording();
            } else if (handler != null) {
                elapsed += checkInterval;
                handler.postDelayed(timerTask, checkInterval);

            }

        }
    };

    public File getRecordFile() {
        return new File(AudioFileManager.getRecodeFilePath(fileName));
    }

    public String getFileName() {
        return fileName;
    }

    public RecordManager(Context context) {
        // Handler() binds to the constructing thread's Looper, so the timer and listener posts run
        // on that thread.
        handler = new Handler();

    }

    public void prepare() {

        // Releases any previous recorder before building a new one for a fresh file.
        if (recorder != null) {
            recorder.release();
        }
        fileName = AudioFileManager.getRecodeFile();
        recorder = new AudioRecorder();
        recorder.prepare(AudioFileManager.getRecodeFilePath(fileName));
        recorder.setListener(new AudioRecorder.RecordFileListener() {
            @Override
            public void onSaved(String wavPath) {
                if (stateListener != null) {
                    // onSaved arrives on an executor thread, so onFileReady is posted back to the
                    // handler's thread.
                    handler.post(() -> stateListener.onFileReady(wavPath));
                }
            }
        });
    }

    /**
     * 是否正在录音
     */
    public boolean isRecording() {
        if (recorder == null) {
            return false;
        } else if (recorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * 开始录音
     */
    public void startRecording() {

        // start reports its own refusals with a toast rather than throwing, so the timer and
        // onStarted run in that case too.
        try {
            recorder.start();
            if (handler != null) {
                handler.post(timerTask);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stateListener != null) {
            stateListener.onStarted();
        }
    }

    /**
     * 设置 最大时间
     */
    public void setMaxDuration(long millis) {
        maxDuration = millis;
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        if (handler != null) {
            // Removes every pending callback on this handler, which ends the timer.
            handler.removeCallbacksAndMessages(null);
        }
        try {
            elapsed = 0;
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stateListener != null) {
            // onStopped gets the raw PCM file; the WAV path comes later through onFileReady.
            stateListener.onStopped(getRecordFile());
        }
    }

    /**
     * 设置状态改变时接收对象
     */
    public void setOnRecordStateChangeListener(RecordStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 录音状态监听
     *
     * @see RecordManager#setMaxDuration(long)
     * @see RecordManager#setOnRecordStateChangeListener(RecordStateListener)
     */
    public interface RecordStateListener {
        void onStarted();

        void onStopped(File audioFile);

        void onFileReady(String wavPath);
    }
}
