// Stand-in for the Microsoft Speech SDK's CancellationReason (a cloud speech service): why a synthesis was cancelled.
package com.microsoft.cognitiveservices.speech;

public enum CancellationReason {
    /**
     * Only Error here; the SDK also has EndOfStream and CancelledByUser.
     */
    Error
}
