package com.jin.rainbow.utils.timer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Today formatted with pattern, e.g. "yyyy-MM-dd". */
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Today as a calendar date, e.g. "2024-05-01". */
    public static String getCurDateRili() {
        return getCurDateStr("yyyy-MM-dd");
    }

    public static long millis() {
        return System.currentTimeMillis();
    }
}
