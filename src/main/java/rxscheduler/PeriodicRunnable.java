/*
 * Records the running thread in runner and clears it afterwards. A normal return leaves the state
 * open for the next run. A throw sets FINISHED, reports the error and rethrows it, which stops the
 * executor's further runs.
 */
package rxscheduler;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * A task run at a fixed rate by a worker's executor; a run that throws is reported, marks the task
 * finished and ends the later runs.
 */
public final class PeriodicRunnable extends AbstractFutureDisposable implements Runnable {

    public PeriodicRunnable(Runnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        runner = Thread.currentThread();
        try {
            runnable.run();
        } catch (RuntimeException | Error ex) {
            lazySet(FINISHED);
            RxJavaPlugins.onError(ex);
            throw ex;
        } finally {
            runner = null;
        }
    }
}
