// Stand-in for the Baidu TTS SDK's SpeechSynthesizer (a cloud speech service): "speaks" a text as a plain tone sequence, one tone per character, as 16 kHz 16-bit mono PCM.
package com.baidu.tts.client;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * No speech is synthesized: each character becomes a 200 ms tone whose pitch follows the
 * character and the speaker, so the audio's length follows the text. Results arrive through the
 * listener on the SDK's own thread, as PCM (AUDIO_BITRATE_PCM, the only format made here).
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_AUDIO_RATE = "audio_rate";
    public static final String AUDIO_BITRATE_PCM = "pcm";
    /** initTts: no app id, API key or secret key to sign in to the service with. */
    public static final int ERROR_NO_CREDENTIALS = -1;
    /** speak/synthesize: initTts has not succeeded, or the text is empty. */
    public static final int ERROR_NOT_READY = -2;

    private static final int SAMPLE_RATE = 16000;
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicInteger utterances = new AtomicInteger();
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private SpeechSynthesizerListener listener;
    private boolean initialised;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int initTts(TtsMode mode) {
        initialised = context != null && !isEmpty(appId) && !isEmpty(apiKey) && !isEmpty(secretKey);
        return initialised ? 0 : ERROR_NO_CREDENTIALS;
    }

    public int synthesize(String text) {
        return run(text, false);
    }

    /** Synthesizes, then plays the audio. */
    public int speak(String text) {
        return run(text, true);
    }

    private int run(final String text, final boolean play) {
        final String id = String.valueOf(utterances.getAndIncrement());
        final SpeechSynthesizerListener target = listener;
        if (!initialised || isEmpty(text)) {
            if (target != null) {
                target.onError(id, new SpeechError(ERROR_NOT_READY, initialised ? "empty text" : "initTts has not succeeded"));
            }
            return ERROR_NOT_READY;
        }
        final double base = baseFrequency(params.get(PARAM_SPEAKER));
        worker.execute(() -> {
            if (LoggerProxy.isPrintable()) {
                Log.i("SpeechSynthesizer", "synthesize " + text.length() + " characters, utterance " + id);
            }
            int count = text.codePointCount(0, text.length());
            byte[][] tones = new byte[count][];
            target.onSynthesizeStart(id);
            for (int i = 0, offset = 0; i < count; i++) {
                int codePoint = text.codePointAt(offset);
                offset += Character.charCount(codePoint);
                tones[i] = tone(base * Math.pow(2, (codePoint % 12) / 12.0));
                target.onSynthesizeDataArrived(id, tones[i], i + 1, 0);
            }
            target.onSynthesizeFinish(id);
            if (play) {
                play(id, tones, target);
            }
        });
        return 0;
    }

    private static void play(String id, byte[][] tones, SpeechSynthesizerListener target) {
        int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, tones[0].length), AudioTrack.MODE_STREAM);
        target.onSpeechStart(id);
        track.play();
        for (int i = 0; i < tones.length; i++) {
            track.write(tones[i], 0, tones[i].length);
            target.onSpeechProgressChanged(id, i + 1);
        }
        track.stop();
        track.release();
        target.onSpeechFinish(id);
    }

    /** Speakers "0".."4" (and any other number) get different base pitches. */
    private static double baseFrequency(String speaker) {
        int n;
        try {
            n = Integer.parseInt(speaker);
        } catch (NumberFormatException e) {
            n = 0;
        }
        return 180 + 40 * Math.floorMod(n, 5);
    }

    /** 180 ms of the frequency with short fades, then 20 ms of silence, little-endian 16-bit. */
    private static byte[] tone(double frequency) {
        int sound = SAMPLE_RATE * 180 / 1000;
        int fade = SAMPLE_RATE * 5 / 1000;
        byte[] pcm = new byte[(SAMPLE_RATE * 200 / 1000) * 2];
        for (int i = 0; i < sound; i++) {
            double envelope = Math.min(1, Math.min(i, sound - i) / (double) fade);
            short sample = (short) (0.3 * Short.MAX_VALUE * envelope * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
