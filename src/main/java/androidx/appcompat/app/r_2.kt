/*
 * Runs submitted tasks strictly one at a time, in submission order, on an underlying executor.
 * execute wraps each task in a q_2 and queues it; if no task is running, it starts one at once.
 * When a wrapped task ends, q_2 calls a(), which polls the next task and hands it to the executor.
 * The lock in d guards both the queue and the running-task field.
 */
package androidx.appcompat.app

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs the queued tasks one after another on [e].
 */
class r_2 : Executor {
    /**
     * The task now handed to e, or null when idle; while it is non-null, new submissions only wait
     * in the queue.
     */
    @JvmField
    var c: Runnable? = null

    // 0: tasks go to an s_2, 1: tasks go to any executor
    @JvmField
    val a: Int

    @JvmField
    val d: Any

    @JvmField
    val b: ArrayDeque<Runnable>

    @JvmField
    val e: Executor

    /**
     * Keeps the given executor as e and sets the mode to 1.
     */
    constructor(e: Executor) {
        a = 1
        this.e = e
        b = ArrayDeque()
        d = Any()
    }

    /**
     * Keeps the given s_2 as e, so s_2 must itself be an Executor, and sets the mode to 0.
     */
    constructor(e: s_2) {
        a = 0
        d = Any()
        b = ArrayDeque()
        this.e = e
    }

    /**
     * Polls the next task and records it as running; on an empty queue c becomes null, so the next
     * execute starts work again.
     */
    fun a() {
        when (a) {
            0 -> synchronized(d) {
                val runnable = b.poll()
                c = runnable
                if (runnable != null) {
                    (e as s_2).execute(runnable)
                }
            }
            else -> synchronized(d) {
                val next = b.poll()
                c = next
                if (next != null) {
                    e.execute(next)
                }
            }
        }
    }

    override fun execute(runnable: Runnable) {
        when (a) {
            0 -> synchronized(d) {
                // The q_2 wrapper calls a() when the task finishes, and that call starts the next
                // task.
                b.add(q_2(0, this, runnable))
                if (c == null) {
                    // Called while still holding d, which works because synchronized locks are
                    // reentrant.
                    a()
                }
            }
            else -> synchronized(d) {
                b.offer(q_2(runnable, this, 2))
                if (c == null) {
                    a()
                }
            }
        }
    }
}
