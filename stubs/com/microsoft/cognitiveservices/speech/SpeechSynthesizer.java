// Stand-in for the Microsoft Speech SDK's SpeechSynthesizer (a cloud speech service): "speaks" SSML as a plain tone sequence, one tone per character of its text, as 16 kHz 16-bit mono PCM.
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.audio.AudioConfig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * No speech is synthesized and no service is reached: a config without a key or region, or SSML
 * that is not well-formed XML or has no voice or text, ends cancelled with an error; otherwise each
 * character of the text becomes a 150 ms tone whose pitch follows the character and the voice name.
 */
public class SpeechSynthesizer implements AutoCloseable {
    static final int SAMPLE_RATE = 16000;

    private final SpeechConfig config;

    /** audioConfig null: the audio stays in the result. */
    public SpeechSynthesizer(SpeechConfig config, AudioConfig audioConfig) {
        this.config = config;
    }

    public SpeechSynthesisResult SpeakSsml(String ssml) {
        if (config.subscriptionKey == null || config.subscriptionKey.isEmpty()
                || config.region == null || config.region.isEmpty()) {
            return cancelled();
        }
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(ssml)));
        } catch (Exception notXml) {
            return cancelled();
        }
        Element voice = (Element) document.getElementsByTagName("voice").item(0);
        if (!document.getDocumentElement().getTagName().equals("speak") || voice == null || voice.getAttribute("name").isEmpty()) {
            return cancelled();
        }
        String text = document.getDocumentElement().getTextContent().trim();
        if (text.isEmpty()) {
            return cancelled();
        }
        double base = 160 + Math.floorMod(voice.getAttribute("name").hashCode(), 160);
        int toneSamples = SAMPLE_RATE * 150 / 1000;
        int count = text.codePointCount(0, text.length());
        byte[] pcm = new byte[count * toneSamples * 2];
        for (int i = 0, offset = 0; i < count; i++) {
            int codePoint = text.codePointAt(offset);
            offset += Character.charCount(codePoint);
            double frequency = base * Math.pow(2, (codePoint % 12) / 12.0);
            for (int s = 0; s < toneSamples; s++) {
                double envelope = Math.min(1, Math.min(s, toneSamples - s) / (SAMPLE_RATE * 0.005));
                short sample = (short) (0.3 * Short.MAX_VALUE * envelope * Math.sin(2 * Math.PI * frequency * s / SAMPLE_RATE));
                int at = 2 * (i * toneSamples + s);
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return new SpeechSynthesisResult(ResultReason.SynthesizingAudioCompleted, pcm);
    }

    private static SpeechSynthesisResult cancelled() {
        return new SpeechSynthesisResult(ResultReason.Canceled, new byte[0]);
    }

    @Override
    public void close() {
    }
}
