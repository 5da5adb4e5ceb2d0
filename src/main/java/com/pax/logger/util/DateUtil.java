package com.pax.logger.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for log file names and their age checks.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * "D7" is now minus 7 days.
     */
    public static Date getDate(String spec) {
        Calendar calendar = Calendar.getInstance();
        // The first character is skipped unchecked: "X7" works like "D7", "D-2" is two days ahead,
        // and an empty or non-numeric spec throws.
        calendar.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(spec.substring(1)));
        return calendar.getTime();
    }

    public static String getDateString(Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * The MMddyyyy part of a name like name_MMddyyyy_HHmmss.log; the whole name when there is none.
     */
    public static String getFileDate(String fileName) {
        // Uses the last '_': in "x_MMddyyyy_HHmmss.log" it is at index 10, giving substring(2,
        // 10).
        int end = fileName.lastIndexOf('_');
        // With no '_' (index -1), or fewer than 8 characters before it, the whole name comes back.
        if (end < 8) {
            return fileName;
        }
        return fileName.substring(end - 8, end);
    }

    public static Date parseDate(String pattern, String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient, so out-of-range fields such as month 13 throw instead of rolling over. Text
        // after the matched part is ignored.
        format.setLenient(false);
        return format.parse(text);
    }

    /**
     * Whole days from a to b.
     */
    public static int caleder(Date a, Date b) {
        return caleder(a, b, Calendar.DAY_OF_MONTH);
    }

    /**
     * The difference b - a in units of the given Calendar field (YEAR, MONTH, otherwise days).
     */
    public static int caleder(Date a, Date b, int calendarField) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        // Calendar years, not elapsed time: the last day of one year to the first day of the next
        // gives 1.
        int years = cb.get(Calendar.YEAR) - ca.get(Calendar.YEAR);
        if (calendarField == Calendar.YEAR) {
            return years;
        }
        if (calendarField == Calendar.MONTH) {
            // For example, one year apart with b's month two lower gives 12 - 2 = 10. The result
            // is negative when b is earlier.
            return years * 12 + cb.get(Calendar.MONTH) - ca.get(Calendar.MONTH);
        }
        for (Calendar c : new Calendar[]{ca, cb}) {
            // Both sides are set to noon so a 23- or 25-hour day still rounds to one whole day (23
            // / 24 = 0.96, which rounds to 1).
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((cb.getTimeInMillis() - ca.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    public static String currentDate() {
        // Uses the default time zone.
        return formatDate("yyyy-MM-dd");
    }

    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
