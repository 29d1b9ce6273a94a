/*
 * Starts one daemon worker thread on the first enqueue, giving it this queue, and then adds each
 * task to that worker's tasks collection. A handler bound to the main looper is created in the
 * constructor.
 */
package push.core;

import android.os.Looper;

public final class AsyncTaskQueue {
    public HoldBlockState workerThread;
    public HoldBlockStates workerHandler = null;
    public volatile boolean stopped = false;
    public int maxSize = 0;
    public final boolean daemon;

    public synchronized void enqueue(Task task) {
        if (this.workerThread == null) {
            this.workerThread = new HoldBlockState(this);
            // Daemon status is set before start(), as Thread requires, so the worker does not keep
            // the process alive.
            this.workerThread.setDaemon(daemon);
            this.stopped = false;
            this.workerThread.start();
        }
        HoldBlockState worker = this.workerThread;
        try {
            worker.tasks.add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AsyncTaskQueue(int maxSize) {
        this.workerHandler = new HoldBlockStates(Looper.getMainLooper(), 0);
        daemon = true;
        this.maxSize = maxSize;
    }
}
