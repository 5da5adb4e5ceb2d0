/*
 * Shows short toasts but drops a call that comes within an interval of the previous call. The
 * last-call time is a static shared by both overloads and is updated on every call, shown or not,
 * so repeated taps keep suppressing until there is a gap longer than the interval.
 */
package com.pax.commonlib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @desc Toast工具类(防止用户短时间多次点击，弹出太多toast)
 */

public class ToastUtils {
    private ToastUtils() {
        /* cannot be instantiated */
    }

    /**
     * In milliseconds. Toasts within 2 s of the last call are suppressed.
     */
    private static final long TOAST_INTERVAL = 2000;
    /**
     * Time of the previous call in ms; the initial 0 lets the first call show.
     */
    private static long lasttime = 0;

    public static void showToast(Context context, String msg) {
        long now = System.currentTimeMillis();
        // abs compares by distance even if the clock moved backwards; e.g. calls at 1000 and 2500
        // ms differ by 1500, which is not over 2000, so the second is dropped.
        if (Math.abs(now - lasttime) > TOAST_INTERVAL) {

            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

            toast.show();
        }
        lasttime = now;
    }
    public static void showToast(Context context, String msg,int millis) {
        long now = System.currentTimeMillis();
        // Same rule with the caller's window in ms; with 0, only a call in the same millisecond is
        // dropped.
        if (Math.abs(now - lasttime) > millis) {

            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

            toast.show();
        }
        lasttime = now;
    }
}
