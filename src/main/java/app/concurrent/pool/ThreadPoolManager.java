/*
 * Builds one ThreadPoolExecutor lazily from the sizes given to the constructor and runs tasks on
 * it, so changes to the public size fields count only before the first execute or getExecutor
 * call. The queue is an unbounded LinkedBlockingQueue, so extra tasks wait in line and threads
 * past corePoolSize start only once the queue refuses a task.
 */
package app.concurrent.pool;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

    public ThreadPoolExecutor executor;
    public int corePoolSize;
    public int maximumPoolSize;
    public long keepAliveTime;

    public ThreadPoolManager(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    public void execute(Runnable r) {
        // Called for its side effect of creating the executor on first use, so the field read
        // below is set.
        getExecutor();
        executor.execute(r);
    }

    public final ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Locks on the class rather than the instance, so all managers and
            // ThreadPools.getDefaultPool share one monitor.
            synchronized (ThreadPoolManager.class) {
                if (executor == null) {
                    ThreadFactory factory = Executors.defaultThreadFactory();
                    // keepAliveTime is read as milliseconds: 3000 lets an idle thread above the
                    // core count end after three seconds.
                    executor = new ThreadPoolExecutor(corePoolSize,
                            maximumPoolSize,
                            keepAliveTime,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            factory,
                            new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

}
