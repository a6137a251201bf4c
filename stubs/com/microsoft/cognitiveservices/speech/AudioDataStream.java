// Stand-in for the Microsoft Speech SDK's AudioDataStream (a cloud speech service): a result's audio, written out as a WAV file.
package com.microsoft.cognitiveservices.speech;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioDataStream implements AutoCloseable {
    private final byte[] pcm;

    private AudioDataStream(byte[] pcm) {
        this.pcm = pcm;
    }

    public static AudioDataStream fromResult(SpeechSynthesisResult result) {
        return new AudioDataStream(result.audioData);
    }

    /** A RIFF/WAVE file of 16 kHz 16-bit mono PCM. */
    public void saveToWavFile(String fileName) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SpeechSynthesizer.SAMPLE_RATE).putInt(SpeechSynthesizer.SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        try (OutputStream out = new FileOutputStream(fileName)) {
            out.write(header.array());
            out.write(pcm);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * close does nothing in this stub; the SDK's close frees the stream's native resources.
     */
    @Override
    public void close() {
    }
}
