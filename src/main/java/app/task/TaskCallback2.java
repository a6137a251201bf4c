/*
 * Callback that receives an AudioTransformTask along with a name, channel count and logo flag.
 */
package app.task;

import com.selvono.youth.voice.business.audio.AudioTransformTask;

public interface TaskCallback2 {
    void onResult(AudioTransformTask task, String name, int channels, boolean logo);
}
