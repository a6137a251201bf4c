/*
 * Turns text into a WAV file through the Baidu TTS SpeechSynthesizer and reports the WAV path via
 * handleCallback. execute first reuses a PCM file already cached under prefix plus speaker,
 * converting it to WAV directly. Otherwise it configures the synthesizer with credentials from
 * ConfigInfo, the speaker and PCM output, registers this object as listener, initializes online
 * mode and starts speaking or synthesizing. The listener callbacks then drive the file in order:
 * onSynthesizeStart creates the file and buffered stream, onSynthesizeDataArrived appends chunks,
 * and onSynthesizeFinish closes the stream and converts. onError closes, deletes the partial file
 * and reports through handleException.
 */
package tts;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AudioUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeechSynthesisTask extends TaskStatus implements SpeechSynthesizerListener {


    /**
     * The PCM target, assigned in execute before any callback uses it.
     */
    public File outputFile;
    public String cacheDir = PathUtils.getInternalAppCachePath();
    public FileOutputStream fileOutputStream;
    /**
     * Combined with speaker to name the file, e.g. prefix "a_" and speaker "4" give "a_4.pcm". The
     * text is not part of the name, so a cached file is reused for any text with the same prefix
     * and speaker.
     */
    public String fileNamePrefix = "";

    public BufferedOutputStream bufferedOutputStream;

    public String text;
    public String speaker;
    public boolean playAudio;

    public SpeechSynthesisTask(String fileNamePrefix ,String speaker, String text, boolean playAudio) {
        this.fileNamePrefix = fileNamePrefix;
        this.speaker = speaker;
        this.text = text;
        this.playAudio = playAudio;
    }

    /**
     * Flushing before close keeps buffered bytes in the file. Fields are nulled after a successful
     * close, so repeated calls from several callbacks do nothing.
     */
    public final void closeStreams() {
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                bufferedOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
                fileOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final String pcmFileName(){
        // The name depends only on the prefix and speaker.
        return fileNamePrefix + speaker + ".pcm";
    }

    @Override
    public void execute() throws Exception {
        LoggerProxy.printable(true); // 日志打印在logcat中

        outputFile = new File(cacheDir, pcmFileName());
        //转码前判断文件是否已转码，已转码直接返回
        AudioFileManager.getRecodeDir();
        FileUtils.getFileNameNoExtension(outputFile);
        if (FileUtils.isFileExists(outputFile)) {
            LogUtils.i("==========  synthesize file is exists ==========");
            // Concatenated with no separator, e.g. "a_4.pcm" becomes getRecodeDir() + "a_4.wav".
            String recodeFilePath = AudioFileManager.getRecodeDir() + FileUtils.getFileNameNoExtension(outputFile) + ".wav";
            // Uses the same conversion arguments as onSynthesizeFinish. If conversion fails,
            // execution falls through to a fresh synthesis that rewrites the PCM.
            if(AudioUtils.pcmToWav(outputFile.getPath(),recodeFilePath,1,16000,false)){
                handleCallback(recodeFilePath);
                return;
            }
        }
        SpeechSynthesizer speechSynthesizer = SpeechSynthesizer.getInstance();
        // 初始化tts
        speechSynthesizer.setContext(MainApplication.getInstance2());
        //设置合成的参数
        speechSynthesizer.setAppId(ConfigInfo.getInstance().getAppId());
        speechSynthesizer.setApiKey(ConfigInfo.getInstance().getApiKey(), ConfigInfo.getInstance().getSecretKey());

        // 设置合成音库
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        //合成音频格式需要为pcm格式
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_PCM);
        // 语音合成监听
        speechSynthesizer.setSpeechSynthesizerListener(this);
        // 初始化tts
        int result = speechSynthesizer.initTts(TtsMode.ONLINE);
        // 仅仅初始化tts，不发合成请求，若要发请求，直接执行speak()或者synthesize()
        if (result != 0) {
            String errorLog = "【error】initTts 初始化失败 + errorCode：" + result;
            throw new Exception(errorLog);
        }

        // true calls speak, false only synthesize; both use the listener registered above.
        if(playAudio) {
            speechSynthesizer.speak(text);
        } else {
            speechSynthesizer.synthesize(text);
        }

    }


    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        //出现错误，或者用户手动停止
        closeStreams();
        // Deleting the partial PCM keeps a later execute from treating it as a cached result.
        if (outputFile != null) {
            outputFile.delete();
        }
        String errorLog = "错误发生：" + speechError.description + "，错误编码："
                + speechError.code + "，序列号:" + utteranceId;
        handleException(new Exception(errorLog));
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        String speechFinishLog = "播放结束回调, 序列号:" + utteranceId;
        // Only releases the streams; the WAV conversion and callback happen in onSynthesizeFinish.
        closeStreams();

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        String speechStartLog = "播放开始回调, 序列号:" + utteranceId;
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress, int score) {
        String progressLog = "合成进度回调, progress：" + progress + ";序列号:" + utteranceId;
        try {
            // The stream exists only after onSynthesizeStart. A failed write is printed and that
            // chunk is lost while synthesis continues.
            bufferedOutputStream.write(audio);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        String finishLog = "合成结束回调, 序列号:" + utteranceId;
        closeStreams();
        if (outputFile != null) {
            String recodeFilePath = AudioFileManager.getRecodeDir() + FileUtils.getFileNameNoExtension(outputFile) + ".wav";
            boolean flag = AudioUtils.pcmToWav(outputFile.getPath(), recodeFilePath, 1, 16000, false);
            // On conversion failure only a toast is shown; neither handleCallback nor
            // handleException runs.
            if (flag) {
                finishLog = "makePCMFileToWAVFile success " + recodeFilePath;
                handleCallback(recodeFilePath);
            } else {
                ToastUtils.showToast("合成语音失败");
            }
        }

    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        String startLog = "try to write audio file to " + outputFile.getAbsolutePath();
        try {
            // Removes any earlier file so the new PCM starts empty.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            FileOutputStream stream = new FileOutputStream(outputFile);
            bufferedOutputStream = new BufferedOutputStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            String errorLog = "创建文件失败:" + cacheDir + "/" + pcmFileName();
            // Thrown from inside a listener callback, so the caller of execute does not receive it
            // directly.
            throw new RuntimeException(e);
        }
        String initString = "创建文件成功:" + cacheDir + "/" + pcmFileName();
    }

}
