/*
 * call records its thread in runner for the run. Afterwards it always sets FINISHED and clears
 * runner, even when the task throws; in that case the exception then propagates out of call.
 */
package rxscheduler;

import java.util.concurrent.Callable;

/**
 * One run of a task handed straight to a worker's executor; disposing it before or while it runs
 * cancels its future.
 */
public final class ScheduledDirectTask extends AbstractFutureDisposable implements Callable<Void> {

    public ScheduledDirectTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public Void call() {
        runner = Thread.currentThread();
        try {
            runnable.run();
        } finally {
            lazySet(FINISHED);
            runner = null;
        }
        return null;
    }
}
