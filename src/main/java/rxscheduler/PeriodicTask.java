/*
 * Keeps two future slots: firstFuture for the initial submission and restFuture for the latest
 * resubmission from call. dispose swaps both to the DISPOSED sentinel and cancels what it
 * replaced. A replace arriving afterwards sees DISPOSED and cancels its own new future. That rule
 * stops the resubmission chain even when dispose races with a run in progress. isDisposed reads
 * only firstFuture, which dispose marks first.
 */
package rxscheduler;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

// Runs the task and resubmits itself to the executor after each run
public final class PeriodicTask implements Callable<Void>, Disposable {

    public final Runnable runnable;

    /**
     * Set only while call runs, so a cancel issued from inside the task passes false and avoids
     * self-interruption.
     */
    public Thread runner;

    public final AtomicReference<Future<?>> firstFuture;
    public final AtomicReference<Future<?>> restFuture;

    public final ExecutorService executor;

    public PeriodicTask(Runnable runnable, ExecutorService executor) {
        this.runnable = runnable;
        this.firstFuture = new AtomicReference<Future<?>>();
        this.restFuture = new AtomicReference<Future<?>>();
        this.executor = executor;
    }

    @Override
    public Void call() throws Exception {
        runner = Thread.currentThread();
        try {
            runnable.run();
            // Resubmits only after a normal return, so from this thread the resubmitted future is
            // cancelled with false if disposal already happened.
            replaceSecondFuture(executor.submit(this));
            runner = null;
        } catch (Throwable ex) {
            runner = null;
            RxJavaPlugins.onError(ex);
        }
        return null;
    }

    public void replaceFirstFuture(Future<?> f) {
        for (;;) {
            Future<?> o = firstFuture.get();
            if (o == DISPOSED) {
                // Disposal already happened, so the newly submitted future is cancelled instead of
                // stored.
                f.cancel(runner != Thread.currentThread());
                return;
            }
            if (firstFuture.compareAndSet(o, f)) {
                return;
            }
        }
    }

    public void replaceSecondFuture(Future<?> f) {
        for (;;) {
            Future<?> o = restFuture.get();
            if (o == DISPOSED) {
                f.cancel(runner != Thread.currentThread());
                return;
            }
            if (restFuture.compareAndSet(o, f)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        // getAndSet makes each slot's old future cancelled exactly once even with concurrent
        // dispose calls.
        Future<?> f = firstFuture.getAndSet(DISPOSED);
        if (f != null && f != DISPOSED) {
            f.cancel(runner != Thread.currentThread());
        }
        f = restFuture.getAndSet(DISPOSED);
        if (f != null && f != DISPOSED) {
            f.cancel(runner != Thread.currentThread());
        }
    }

    @Override
    public boolean isDisposed() {
        return firstFuture.get() == DISPOSED;
    }

    /**
     * Identity sentinel, never executed.
     */
    public static final FutureTask<Void> DISPOSED = new FutureTask<Void>(Functions.EMPTY_RUNNABLE, null);
}
