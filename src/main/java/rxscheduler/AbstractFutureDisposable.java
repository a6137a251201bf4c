/*
 * Tracks the Future of one scheduled task in an AtomicReference, with two shared FutureTask
 * sentinels, FINISHED and DISPOSED, marking terminal states. replaceFuture and dispose race
 * through compare-and-set, so a future that arrives after disposal is cancelled and a dispose that
 * arrives after the future is stored cancels it. Sentinels are compared by identity only.
 */
package rxscheduler;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractFutureDisposable extends AtomicReference<Future<?>> implements Disposable {

    public final Runnable runnable;

    /**
     * Compared with the calling thread so that cancelling from inside the running task does not
     * interrupt itself.
     */
    public Thread runner;

    public AbstractFutureDisposable(Runnable runnable) {
        this.runnable = runnable;
    }

    // Stores the future unless the task already finished; cancels it if the task was disposed
    public final void replaceFuture(Future<?> newFuture) {
        for (;;) {
            Future<?> f = get();

            if (f == FINISHED) {
                break;
            }
            if (f == DISPOSED) {
                // cancel(false) when disposal is seen on the runner thread, cancel(true) from any
                // other thread.
                newFuture.cancel(runner != Thread.currentThread());
                break;
            }
            if (compareAndSet(f, newFuture)) {
                break;
            }
        }
    }

    @Override
    public final void dispose() {
        Future<?> f = get();
        if (f != FINISHED && f != DISPOSED) {
            // A null f means no future was stored yet. The state still becomes DISPOSED, so a
            // later replaceFuture cancels the incoming future.
            if (compareAndSet(f, DISPOSED) && f != null) {
                f.cancel(runner != Thread.currentThread());
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        Future<?> f = get();
        return f == FINISHED || f == DISPOSED;
    }

    // Sentinel values marking the finished and disposed states
    static {
        // Never run as tasks; they exist only as unique references for the state checks.
        FINISHED = new FutureTask<Void>(Functions.EMPTY_RUNNABLE, null);
        DISPOSED = new FutureTask<Void>(Functions.EMPTY_RUNNABLE, null);
    }
    public final static FutureTask<Void> DISPOSED;
    public final static FutureTask<Void> FINISHED;
}
