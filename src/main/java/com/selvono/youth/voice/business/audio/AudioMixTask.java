/*
 * Mixes a voice file with a background file into a raw PCM file, wraps that PCM as WAV, and
 * reports the result through TaskStatus callbacks. execute opens the output stream and registers a
 * listener before starting mixAudios. onMixing appends each chunk to the stream. onMixComplete
 * closes the stream, converts the file, and passes the WAV path to handleCallback. onMixError
 * closes the stream and passes an exception to handleException.
 */
package com.selvono.youth.voice.business.audio;

import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.utils.AudioUtils;

import app.strings.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioMixTask extends TaskStatus {

    private String audioFilePath;
    private String bgAudioFilePath;
    private String pcmFilePath;

    public AudioMixTask(String pcmFilePath, String audioFilePath, String bgAudioFilePath) {
        this.pcmFilePath = pcmFilePath;
        this.audioFilePath = audioFilePath;
        this.bgAudioFilePath = bgAudioFilePath;
    }

    @Override
    public void execute() throws Exception {

        final File file = new File(pcmFilePath);
        // Declared final so the listener can write to it. Opening it also truncates any existing
        // file at this path.
        final FileOutputStream tempOutStream = new FileOutputStream(file);

        AudioMixer audioMixer = AudioMixer.createAudioMixer();
        audioMixer.setOnAudioMixListener(new AudioMixer.OnAudioMixListener() {
            @Override
            public void onMixComplete() {
                try {
                    // Closed before the conversion so the PCM file is finished when
                    // convertPcmToWav reads it.
                    tempOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The WAV path is the PCM path with ".wav" appended, for example "x_mbg_y" becomes
                // "x_mbg_y.wav".
                AudioUtils.convertPcmToWav(pcmFilePath, pcmFilePath + AudioFileManager.getDefAudioExtension(), true);
                handleCallback(pcmFilePath + AudioFileManager.getDefAudioExtension());
            }

            @Override
            public void onMixError(int error) {
                try {
                    tempOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The mixer's error code is turned into a message, so handleException receives an
                // ordinary Exception.
                Exception e = new Exception(ViewUtils.getErrorMessage(error));
                handleException(e);
            }

            @Override
            public void onMixing(byte[] pcm) throws IOException {
                // A failed write throws IOException out of this listener method to the mixer.
                tempOutStream.write(pcm);
            }
        });
        // Input order is voice file first, then background file.
        audioMixer.mixAudios(new String[]{audioFilePath, bgAudioFilePath});
    }

}
