/*
 * Scheduler worker backed by its own ScheduledExecutorService. schedule goes through
 * scheduleActual, which wraps the hook-decorated runnable in a ScheduledRunnable, optionally
 * registers it with a parent container, and submits it now or after a delay. scheduleDirect and
 * schedulePeriodicallyDirect return standalone disposables instead. Both disposal paths flip the
 * shared disposed flag once: dispose also interrupts running tasks, while shutdownExecutor lets
 * queued ones finish.
 */
package rxscheduler;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.schedulers.ScheduledRunnable;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NewThreadWorker extends Scheduler.Worker {
    public final ScheduledExecutorService executor;

    /**
     * volatile so a dispose on one thread is seen by schedule calls on others.
     */
    public volatile boolean disposed;

    public NewThreadWorker(ThreadFactory threadFactory) {
        executor = SchedulerPoolFactory.create(threadFactory);
    }

    @Override
    public Disposable schedule(Runnable run) {
        return schedule(run, 0, null);
    }

    @Override
    public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
        if (disposed) {
            // After disposal nothing is submitted and a no-op disposable is returned.
            return EmptyDisposable.INSTANCE;
        }
        return scheduleActual(action, delayTime, unit, null);
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            // shutdownNow interrupts running tasks and drops queued ones.
            executor.shutdownNow();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public ScheduledRunnable scheduleActual(final Runnable run, long delayTime, TimeUnit unit, DisposableContainer parent) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, parent);

        if (parent != null) {
            // add returns false when the container is already disposed. The runnable is then
            // returned without ever being submitted.
            if (!parent.add(sr)) {
                return sr;
            }
        }

        Future<?> f;
        try {
            // Zero or negative delays run immediately, which lets schedule(Runnable) pass a null
            // unit, since the unit is only read for positive delays.
            if (delayTime <= 0) {
                f = executor.submit((Callable<Object>)sr);
            } else {
                f = executor.schedule((Callable<Object>)sr, delayTime, unit);
            }
            sr.setFuture(f);
        } catch (RejectedExecutionException ex) {
            if (parent != null) {
                parent.delete(sr);
            }
            RxJavaPlugins.onError(ex);
        }

        return sr;
    }

    /**
     * Unlike schedule, this does not check disposed. A shut-down executor's rejection is reported
     * to the plugins and turned into an empty disposable.
     */
    public Disposable scheduleDirect(final Runnable run, long delayTime, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
        ScheduledDirectTask task = new ScheduledDirectTask(decoratedRun);
        Future<?> f;
        try {
            if (delayTime <= 0) {
                f = executor.submit(task);
            } else {
                f = executor.schedule(task, delayTime, unit);
            }
            task.replaceFuture(f);
        } catch (RejectedExecutionException e) {
            RxJavaPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }
        return task;
    }

    public Disposable schedulePeriodicallyDirect(final Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        // With no positive period, PeriodicTask resubmits itself after each run finishes, so runs
        // follow back to back.
        if (period <= 0L) {
            PeriodicTask periodicTask = new PeriodicTask(decoratedRun, executor);

            Future<?> f;
            try {
                if (initialDelay <= 0L) {
                    f = executor.submit(periodicTask);
                } else {
                    f = executor.schedule(periodicTask, initialDelay, unit);
                }
                periodicTask.replaceFirstFuture(f);
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return periodicTask;
        } else {
            PeriodicRunnable periodicRunnable = new PeriodicRunnable(decoratedRun);

            Future<?> f;
            try {
                // With a positive period, runs start at a fixed rate, e.g. initialDelay 0 and
                // period 100 ms start at 0, 100, 200 ms.
                f = executor.scheduleAtFixedRate(periodicRunnable, initialDelay, period, unit);
                periodicRunnable.replaceFuture(f);
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return periodicRunnable;
        }
    }

    public void shutdownExecutor() {
        if (!disposed) {
            disposed = true;
            // shutdown stops new submissions but lets already queued tasks run.
            executor.shutdown();
        }
    }
}
