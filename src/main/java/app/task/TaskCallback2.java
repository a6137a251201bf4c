package app.task;

import app.audio.AudioTask;

public interface TaskCallback2 {
    void onResult(AudioTask task, String name, int channels, boolean logo);
}
