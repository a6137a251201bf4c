// Stand-in for RxFFmpeg's RxFFmpegInvoke (its bundled native ffmpeg cannot load here): runs the same command line with the system's ffmpeg.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs command (command[0] is the program, "ffmpeg") on an I/O thread and reports on the main
     * thread: progress from ffmpeg's log, then completion, or an error with the last lines of the
     * log when ffmpeg fails; a command killed from outside ends as cancelled.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            // Unlike the library, whose in-process ffmpeg receives command[0] only as argv[0],
            // here command[0] is the program that is started, looked up on the system PATH.
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            emitter.setCancellable(process::destroy);
            Deque<String> tail = new ArrayDeque<>();
            long durationUs = -1;
            try (BufferedReader log = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = log.readLine()) != null; ) {
                    for (String part : line.split("\r")) {
                        Matcher duration = DURATION.matcher(part);
                        if (durationUs < 0 && duration.find()) {
                            durationUs = micros(duration);
                        }
                        Matcher time = TIME.matcher(part);
                        if (time.find()) {
                            long doneUs = micros(time);
                            int percent = durationUs > 0 ? (int) Math.min(100, doneUs * 100 / durationUs) : -1;
                            emitter.onNext(new RxFFmpegProgress(percent, doneUs));
                        }
                        tail.addLast(part);
                        if (tail.size() > 5) {
                            tail.removeFirst();
                        }
                    }
                }
            }
            int exit = process.waitFor();
            if (exit == 0) {
                emitter.onComplete();
            } else if (exit == 255 || exit > 128) {
                emitter.onError(new CancelledException());
            } else {
                emitter.onError(new IOException("ffmpeg exited with " + exit + ": " + String.join("\n", tail)));
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static long micros(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1_000_000);
    }

    static final class CancelledException extends Exception {
        CancelledException() {
            super("cancelled");
        }
    }
}
