/*
 * Lazily creates one shared thread pool on first use and hands each submitted task to it.
 */
package app.executor;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import java.util.concurrent.Executors;

public abstract class ExecutorHolder {
    public static volatile ThreadPoolExecutor executor;

    public static void execute(Runnable runnable) {
        // The volatile field and the second null check inside the lock mean racing first callers
        // create only one pool.
        if (executor == null) {
            synchronized (ExecutorHolder.class) {
                if (executor == null) {
                    // Because the queue is unbounded, extra tasks wait once four threads are busy,
                    // so the pool grows no further. Idle threads, core ones included, end after
                    // two seconds.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 32, 2L, TimeUnit.SECONDS, new LinkedBlockingDeque(), Executors.defaultThreadFactory());
                    executor = threadPoolExecutor;
                    threadPoolExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        executor.execute(runnable);
    }
}
