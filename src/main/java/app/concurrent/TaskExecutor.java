/*
 * Builds a thread pool sized by ExecutorConfig, with an unbounded FIFO queue, and pairs it with
 * the dispatcher from ExecutorConfig.instance. The shared static instance is created when the
 * class is first loaded.
 */
package app.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.concurrent.internal.Dispatcher;
import app.concurrent.internal.ExecutorConfig;

public final class TaskExecutor {
    public final ThreadPoolExecutor executor;
    public final Dispatcher dispatcher;
    public static final TaskExecutor instance = new TaskExecutor();

    public TaskExecutor() {
        super();
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(ExecutorConfig.corePoolSize, ExecutorConfig.maxPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // With the 1-second keep-alive, idle core threads also end, so an idle pool can shrink to
        // zero threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        this.executor = poolExecutor;
        this.dispatcher = ExecutorConfig.instance.dispatcher;
    }
}
