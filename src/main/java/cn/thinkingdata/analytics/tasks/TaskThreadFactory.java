/*
 * Creates threads whose naming depends on the type fixed at construction. Type 0 gives one fixed
 * name, types 2 and 1 append a counter value, and any other type wraps the runnable in
 * HoldBlockState.
 */
package cn.thinkingdata.analytics.tasks;

import com.tencent.bugly.proguard.ak;

import java.util.concurrent.ThreadFactory;

import repeater.RepeaterThreads;
import threading.HoldBlockState;

public final class TaskThreadFactory implements ThreadFactory {

    public final int threadType;

    public TaskThreadFactory(int threadType) {
        this.threadType = threadType;
    }

    @Override
    public final Thread newThread(Runnable runnable) {

        switch (threadType) {
            case 0:
                return new Thread(runnable, "TD.TaskExecuteThread");
            case 2:
                // Example: a counter value of 3 names the thread RepeaterThread:3.
                return new Thread(runnable, String.format("RepeaterThread:%d", RepeaterThreads.counter.getAndIncrement()));
            case 1:
                Thread thread = new Thread(runnable);
                thread.setName("BuglyThread-" + ak.d().getAndIncrement());
                return thread;
            default:
                return new HoldBlockState(runnable);
        }
    }
}
