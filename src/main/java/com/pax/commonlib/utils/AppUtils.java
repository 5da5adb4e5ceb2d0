/*
 * Gives the application's package name as the passed context reports it.
 */
package com.pax.commonlib.utils;

import android.content.Context;

/**
 * @desc 应用信息
 */

public final class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
