/*
 * Carries no result or error: the call alone means completion.
 */
package com.selvono.youth.voice.business.audio;

/**
 * Told when an {@link AudioTransformTask} has written its output file.
 */
public interface TaskCallback2 {
    void onCompleted();
}
