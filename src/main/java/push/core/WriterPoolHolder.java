/*
 * Holds one shared static AsyncTaskQueue, created with 20, for writer tasks.
 */
package push.core;

public abstract class WriterPoolHolder {
    public static final AsyncTaskQueue writerPool = new AsyncTaskQueue(20);
}
