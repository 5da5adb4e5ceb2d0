package com.pax.commonlib.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desc 工作线程执行器
 */

public final class WorkExecutor {

    /**
     * One worker thread, so commands run off the main thread in the order they were posted. It is a
     * daemon, so it never keeps a process alive by itself.
     */
    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor(command -> {
        Thread thread = new Thread(command, "WorkExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(@NonNull Runnable command) {
        // The queue is unbounded and served by one thread, so a task that blocks delays every task
        // posted after it.
        mExecutor.execute(command);
    }
}
