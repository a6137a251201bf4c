/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a raw file, then converts it to a WAV
 * file beside it. Calls go prepare, start, stop. prepare builds the AudioRecord and marks it
 * READY. start begins capture and hands writeAudioData to the executor from
 * ThreadPools.getSingleExecutor. stop ends capture, waits for the writer, queues the conversion
 * and releases the recorder. The status field is the signal between the calling thread and the
 * writer thread, whose loop runs only while it is START.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.autosend.AutoSendService;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.utils.AudioUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import app.concurrent.pool.ThreadPools;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 录音功能类
 */

public class AudioRecorder {

    /**
     * At 16000 samples per second, one channel and 2 bytes per sample, the raw file grows by
     * 32,000 bytes per second of audio.
     */
    private static final int SAMPLE_RATE_IN_HZ = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;


    /**
     * 各个状态标志
     */
    public enum Status {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP;
    }


    /**
     * 录音参数
     */
    public AudioRecord recorder;
    public String outputPath;
    public RecordFileListener listener = null;

    /**
     * 线程池
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    private CountDownLatch writerDone;
    public long startTime = 0;

    public int bufferSize = 0;
    /**
     * 录音状态
     */

    public Status status = Status.STATUS_NO_READY;
    public int volume, decibel;

    /**
     * Takes the mean square of the first readLength samples; volume is its square root (the RMS
     * level) and decibel is ten times its log10. For example, samples all equal to 100 give a mean
     * square of 10000, so volume is 100 and decibel is 40. Each square is at most 32768 squared,
     * which still fits in an int.
     */
    public final void computeVolume(short[] buf, int readLength) {

        double sum = 0;
        for (int i = 0; i < readLength; i++) {
            sum += buf[i] * buf[i];
        }
        // read can return zero or a negative error code; skipping then avoids dividing by zero and
        // keeps the previous values.
        if (readLength > 0) {
            double amplitude = sum / readLength;
            // An all-zero buffer gives log10(0), negative infinity, which the int cast turns into
            // Integer.MIN_VALUE.
            decibel = (int) (Math.log10(amplitude) * 10);
            volume = (int) Math.sqrt(amplitude);

        }
    }

    /**
     * Runs on the writer thread. It opens the file fresh and appends samples until status leaves
     * START, then flushes and closes the stream so the conversion sees every byte.
     */
    public final void writeAudioData(String filePath) {

        File file = new File(filePath);

        //删除已存在的旧文件
        if (file.exists()) {
            file.delete();
        }

        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        int readLength = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT); //分配reeadBuf内存
        int bufferReadSize = readLength;

        short[] shortBuffer = new short[bufferReadSize];

        try {

            while (status == Status.STATUS_START) {
                // The result is the number of shorts read, or a negative error code for which the
                // for loop writes nothing.
                bufferReadSize = recorder.read(shortBuffer, 0, readLength);

                for (int i = 0; i < bufferReadSize; i++) {
                    // writeShort writes the high byte first, so reversing first stores
                    // little-endian: a sample of 0x1234 lands on disk as 0x34 then 0x12.
                    dos.writeShort(Short.reverseBytes(shortBuffer[i]));
                }
                computeVolume(shortBuffer, bufferReadSize);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            dos.flush();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 参数配置
     *
     * @param outputPath 输出路径
     */

    public void prepare(String outputPath) {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT); // 计算最小缓冲区
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize); // 创建AudioRecorder对象
        this.outputPath = outputPath;
        status = Status.STATUS_READY;
    }

    /**
     * Returns the AudioRecord state, or 0 (AudioRecord.STATE_UNINITIALIZED) when there is no
     * recorder.
     */
    public int getState() {
        if (recorder != null) {
            return recorder.getState();
        }
        return 0;
    }

    /**
     * 获取当前的录音状态
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Queues the PCM-to-WAV conversion on the cached executor so stop does not wait for it. On
     * success onSaved runs on that pool thread with the WAV path; on failure a short toast is
     * shown.
     */
    public final void notifyListener() {
        executor.execute(new Runnable() {

            @Override
            public void run() {

                if (AudioUtils.convertPcmToWav(outputPath, outputPath + AudioFileManager.getDefAudioExtension(), false)) {

                    if (listener != null) {
                        listener.onSaved(outputPath + AudioFileManager.getDefAudioExtension());
                    }
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort("生成录音文件失败");
                }
            }
        });

    }



    /**
     * 释放内存 资源
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        status = Status.STATUS_NO_READY;
    }

    /**
     * 录音开始
     */
    public void start() {
        // Auto-send is turned off before the checks below, so it happens even when start refuses.
        AutoSendService.disableAutoSend();
        if (recorder != null && recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            ToastUtils.showSecondaryToast("There is a problem with the recording, please close the current window and try again", 1);
            return;
        }
        if (status == Status.STATUS_NO_READY || recorder == null) {
            ToastUtils.showSecondaryToast("The recording has not been initialized, please check whether the recording permission is prohibited~", 1);
            return;
        }
        if (status == Status.STATUS_START) {
            ToastUtils.showSecondaryToast("recording", 1);
            return;
        }

        recorder.startRecording();
        String path = outputPath;
        // STATUS_START must be set before the task is submitted, or the writer loop could see
        // another status at its first check and exit at once.
        status = Status.STATUS_START;
        final CountDownLatch done = new CountDownLatch(1);
        writerDone = done;
        TaskStatus taskStatus = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                startTime = System.currentTimeMillis();
                try {
                    writeAudioData(path);
                } finally {
                    // Counting down in finally lets stop's await return even when writeAudioData
                    // throws.
                    done.countDown();
                }


            }
        };
        ThreadPools.getSingleExecutor().execute(taskStatus);
    }

    /**
     * 录音结束
     */
    public void stop() {
        // Steps run in this order: stop the recorder, end the writer loop via status, wait for the
        // writer to close its file, queue the WAV conversion, then release. After release the
        // status is STATUS_NO_READY, so a second stop does nothing.
        if (status != Status.STATUS_NO_READY && status != Status.STATUS_READY) {
            recorder.stop();
            status = Status.STATUS_STOP;
            if (writerDone != null) {
                try {
                    writerDone.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and goes on to the conversion without waiting
                    // for the writer.
                    Thread.currentThread().interrupt();
                }
            }
            notifyListener();
            release();
        }

    }

    public void setListener(RecordFileListener listener) {
        this.listener = listener;
    }

    public interface RecordFileListener {
        void onSaved(String path);
    }

}
