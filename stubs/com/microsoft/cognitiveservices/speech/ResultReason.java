// Stand-in for the Microsoft Speech SDK's ResultReason (a cloud speech service): how a synthesis ended.
package com.microsoft.cognitiveservices.speech;

public enum ResultReason {
    /**
     * Only two values here; the SDK's ResultReason has many more, such as SynthesizingAudio.
     */
    SynthesizingAudioCompleted, Canceled
}
