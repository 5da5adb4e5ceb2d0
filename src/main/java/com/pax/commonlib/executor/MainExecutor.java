/*
 * Posts runnables to one shared Handler bound to the main looper, so code on any thread can run
 * work on the UI thread, either at once or after a delay in milliseconds.
 */
package com.pax.commonlib.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * @desc 主线程执行器
 */

public final class MainExecutor {

    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void execute(@NonNull Runnable command) {
        mMainHandler.post(command);
    }

    public static void executeDelay(@NonNull Runnable command, long delayMillis) {
        mMainHandler.postDelayed(command, delayMillis);
    }


}
