/*
 * Gives the current time either as epoch milliseconds in decimal or as a local yyyyMMdd-HHmmss
 * string.
 */
package com.pax.egarden.sdkimpl.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间戳类
 */

public class TimeUtil {
    /**
     * 获取时间戳
     *
     * @return 时间戳
     */
    public static String getTimestamp() {
        return Long.toString(System.currentTimeMillis(), 10);
    }

    /**
     * 获取yyyyMMdd-HHmmss格式时间
     */
    public static String getDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");//设置日期格式
        // The default time zone is used, so the same instant prints differently on devices set to
        // different zones.
        df.setTimeZone(TimeZone.getDefault());
        Date time = new Date();
        return df.format(time);

    }
}
