// Stand-in for the Microsoft Speech SDK's SpeechSynthesisResult (a cloud speech service): the synthesized audio, or why there is none.
package com.microsoft.cognitiveservices.speech;

public class SpeechSynthesisResult {
    final ResultReason reason;
    /** 16 kHz 16-bit mono PCM; empty when cancelled. */
    final byte[] audioData;

    SpeechSynthesisResult(ResultReason reason, byte[] audioData) {
        this.reason = reason;
        this.audioData = audioData;
    }

    public ResultReason getReason() {
        return reason;
    }
}
