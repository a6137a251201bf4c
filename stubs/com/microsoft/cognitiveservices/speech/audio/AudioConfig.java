// Stand-in for the Microsoft Speech SDK's AudioConfig (a cloud speech service): where synthesized audio goes; the code passes none (keep it in the result).
package com.microsoft.cognitiveservices.speech.audio;

public final class AudioConfig {
    /**
     * No factory methods here, unlike the SDK's, which has fromDefaultSpeakerOutput.
     */
    private AudioConfig() {
    }
}
