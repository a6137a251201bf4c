/*
 * Lazily creates two process-wide executors on first request: a single-thread ExecutorService,
 * which runs tasks one at a time in submission order, and a shared ThreadPoolManager.
 */
package app.concurrent.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    /**
     *线程池管理对象
     */
    public static ThreadPoolManager instance;
    /**
     * 单线程池
     */
    public static ExecutorService singleExecutor;

    /**
     * 获得单线程池
     */
    public static ExecutorService getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ExecutorService.class) {
                if (singleExecutor == null) {
                    singleExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return singleExecutor;
    }

    public static ThreadPoolManager getDefaultPool() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    // Core and max are both 4, so at most four tasks run at once; 3000 is
                    // milliseconds to ThreadPoolManager.
                    instance = new ThreadPoolManager(4, 4, 3000L);
                }
            }
        }
        return instance;
    }
}
