// Stand-in for the Microsoft Speech SDK's SpeechSynthesisCancellationDetails (a cloud speech service): why a synthesis was cancelled.
package com.microsoft.cognitiveservices.speech;

public class SpeechSynthesisCancellationDetails {
    private final CancellationReason reason;

    private SpeechSynthesisCancellationDetails(CancellationReason reason) {
        this.reason = reason;
    }

    /** Every cancellation here is an error: a missing key or region, or SSML that cannot be spoken. */
    public static SpeechSynthesisCancellationDetails fromResult(SpeechSynthesisResult result) {
        // Ignores the result and always answers Error, where the SDK reads the result's own
        // reason.
        return new SpeechSynthesisCancellationDetails(CancellationReason.Error);
    }

    public CancellationReason getReason() {
        return reason;
    }
}
