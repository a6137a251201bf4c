/*
 * Turns text into a WAV file through the Speech SDK. synthesizeToFile reads the key and region
 * from AppPrefs, then rebuilds the static config and synthesizer. It wraps the text in SSML with
 * the chosen voice and saves the completed audio to the path that AudioFileManager supplies.
 * Problems inside the synthesis step come back as an empty string rather than an exception, so
 * callers test the returned path for emptiness.
 */
package com.selvono.youth.voice.utils;

import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.AudioDataStream;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.selvono.youth.voice.business.audio.AudioFileManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Lazy singleton. The config and synthesizer are static and replaced on every synthesizeToFile
 * call, which first closes the previous pair; release() closes the most recent pair.
 */
public class SpeechSynthesisHelper {
    public static SpeechSynthesisHelper instance = null;
    public static SpeechConfig speechConfig;
    /**
     * Reloaded from AppPrefs at the start of each synthesizeToFile call, so a changed key or
     * region takes effect on the next call.
     */
    public static String subscriptionKey;
    public static String region;
    public static SpeechSynthesizer synthesizer = null;


    public static SpeechSynthesisHelper getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesisHelper();
        }
        return instance;
    }

    /**
     * Closes the synthesizer before the config it was built from. It nulls each one, so a second
     * call, or a call before any synthesis, does nothing.
     */
    public void release() {
        if (synthesizer != null) {
            synthesizer.close();
            synthesizer = null;
        }
        if (speechConfig != null) {
            speechConfig.close();
            speechConfig = null;
        }
    }

    /**
     * Returns the WAV file path, or an empty string in these cases: the key, region or text is
     * empty; the result reason is not SynthesizingAudioCompleted; or an exception is thrown while
     * synthesizing.
     */
    public String synthesizeToFile(String selectCharacter, String contentText) throws InterruptedException, ExecutionException {
        subscriptionKey = AppPrefs.getSpeechKey();
        region = AppPrefs.getSpeechRegion();
        if (TextUtils.isEmpty(subscriptionKey) || TextUtils.isEmpty(region)) {
            return "";
        }
        if (TextUtils.isEmpty(contentText)) {
            return "";
        }

        String filePath;
        // Closes the pair left by the previous call before building a new config, so this helper
        // holds at most one open config and synthesizer.
        release();
        speechConfig = SpeechConfig.fromSubscription(subscriptionKey, region);
        // The parent folder is created and any old file at this path is removed before synthesis,
        // so the file left afterwards comes from this call.
        filePath = AudioFileManager.getRecodeFilePathWithExtension(AudioFileManager.getRecodeFile());
        File file = new File(filePath);
        File fileParent = file.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }

        try {
            // A null audio config sends nothing to the speaker, so the audio is taken from the
            // result below instead.
            synthesizer = new SpeechSynthesizer(speechConfig, null);
            // contentText goes into the SSML escaped, so a '<' or '&' in it stays text.
            // selectCharacter must be a voice name the service accepts.
            String ssml = "<speak version='1.0' xml:lang='en-US' xmlns='http://www.w3.org/2001/10/synthesis' xmlns:mstts='http://www.w3.org/2001/mstts'>"
                    .concat(String.format("<voice name='%s'>", selectCharacter))
                    .concat("<mstts:viseme type='redlips_front'/>")
                    .concat(TextUtils.htmlEncode(contentText))
                    .concat("</voice>")
                    .concat("</speak>");
            // SpeakSsml blocks until synthesis finishes or is canceled.
            SpeechSynthesisResult result = synthesizer.SpeakSsml(ssml);
            if (result == null) return "";
            if (result.getReason() == ResultReason.SynthesizingAudioCompleted) {
                AudioDataStream stream = AudioDataStream.fromResult(result);
                // Writes over the empty file created above at the same path.
                stream.saveToWavFile(filePath);
                stream.close();
                if (new File(filePath).exists()) return filePath;
                else return "";
            } else if (result.getReason() == ResultReason.Canceled) {
                SpeechSynthesisCancellationDetails cancellation = SpeechSynthesisCancellationDetails.fromResult(result);
                if (cancellation.getReason() == CancellationReason.Error) {
                }
            }
            return "";
        } catch (Exception ignored) {
            return "";
        }

    }
}
