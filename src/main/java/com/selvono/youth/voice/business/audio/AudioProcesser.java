/*
 * Applies a pitch and tempo change to a recorded file on a new background thread and reports the
 * output path through a listener. The two-argument processVoice derives the input and output paths
 * from the stored file name and effect title. It then hands them to the four-argument form, which
 * turns the raw values into AudioTransformTask parameters.
 */
package com.selvono.youth.voice.business.audio;

/**
 * 音频调音
 */

public class AudioProcesser {
    private String originalFileName;
    private String processEffectTitle;
    /**
     * Must be set before the task completes, because onCompleted calls it without a null check.
     */
    private OnProcessCompletedListener completedListener;

    public interface OnProcessCompletedListener{
        void onComleted(String outFilePath);
    }

    public AudioProcesser(String originalFileName, String processEffectTitle) {
        this.originalFileName = originalFileName;
        this.processEffectTitle = processEffectTitle;
    }

    public void processVoice(double pitchValue, double speedValue) {
        final String outFilePath = AudioFileManager.getProcessedFilePath(originalFileName, processEffectTitle);
        String inFilePath = AudioFileManager.getRecodeFilePathWithExtension(originalFileName);
        processVoice(pitchValue, speedValue, inFilePath, outFilePath);
    }

    public void setCompletedListener(OnProcessCompletedListener completedListener) {
        this.completedListener = completedListener;
    }

    public void processVoice(double pitchValue, double speedValue, final String inFilePath, final String outFilePath) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AudioTransformTask audioTransformTask = new AudioTransformTask(new TaskCallback2() {
                        @Override
                        public void onCompleted() {
                            completedListener.onComleted(outFilePath);
                        }
                    });
                    AudioTransformTask.TransformParams params = audioTransformTask.new TransformParams();
                    params.inputPath = inFilePath;
                    params.outputPath = outFilePath;
                    // A speed of 50 gives tempo 1.0 (50 × 0.01 × 2); a speed of 4 gives 0.08,
                    // which the next line raises to 0.1.
                    float tempoValue = (float)speedValue *0.01f*2.0f;//对速度处理
                    params.tempo = tempoValue < 0.1f ? 0.1f : tempoValue;
                    float offsetValue = 0;
                    // Both branches use 0.24 per unit and meet at 0 when pitch is 50; 100 gives
                    // +12 and 0 gives -12.
                    if(pitchValue>50) {
                        offsetValue =  (float)(pitchValue-50)* 0.24f;
                    } else {
                        offsetValue =  (float)pitchValue * 0.24f- 12;
                    }
                    params.pitch = offsetValue;
                    audioTransformTask.execute(params);
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
