// Stand-in for the Microsoft Speech SDK's SpeechConfig (a cloud speech service): the subscription key and region a synthesizer signs in with.
package com.microsoft.cognitiveservices.speech;

public class SpeechConfig implements AutoCloseable {
    final String subscriptionKey;
    final String region;

    private SpeechConfig(String subscriptionKey, String region) {
        this.subscriptionKey = subscriptionKey;
        this.region = region;
    }

    public static SpeechConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechConfig(subscriptionKey, region);
    }

    /**
     * Does nothing in this stub; the SDK's close frees native resources.
     */
    @Override
    public void close() {
    }
}
