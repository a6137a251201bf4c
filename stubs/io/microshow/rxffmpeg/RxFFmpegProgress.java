// Stand-in for RxFFmpeg's RxFFmpegProgress (library not served): how far a running command is.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /** Percent of the input's duration done, or -1 while the duration is unknown. */
    public final int progress;
    /** Microseconds of output written. */
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
