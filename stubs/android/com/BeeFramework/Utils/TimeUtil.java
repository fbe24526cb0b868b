// Stand-in for BeeFramework's com.BeeFramework.Utils.TimeUtil: time texts for the lists, the
// player clocks and the date tabs.
// Time strings are read as Unix seconds (or milliseconds), "yyyyMMdd", "yyyy-MM-dd",
// "yyyy-MM-dd HH:mm[:ss]" or ISO-8601 ("yyyy-MM-ddTHH:mm:ss[.SSS][Z|+hh:mm]"). Without a zone
// they are local time, except in the UTC* methods. Null or unreadable input never throws.
package com.BeeFramework.Utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyyMMdd",
    };

    /** Player clock from milliseconds: "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatTime(long ms) {
        return clock(ms / 1000);
    }

    /** Date tab label (EPG day): "MM-dd"; the input itself when it cannot be read. */
    public static String formatTime(String date) {
        Date d = parse(date, TimeZone.getDefault());
        if (d == null) {
            return date == null ? "" : date;
        }
        return format("MM-dd", d, TimeZone.getDefault());
    }

    /** Date ruler label: "MM月dd日". */
    public static String dateformatTime(Date date) {
        return format("MM月dd日", date, TimeZone.getDefault());
    }

    /** Relative time: 刚刚, N分钟前, N小时前, N天前 (up to 30 days), then "yyyy-MM-dd". */
    public static String timeAgo(String time) {
        Date d = parse(time, TimeZone.getDefault());
        if (d == null) {
            return time == null ? "" : time;
        }
        long seconds = (System.currentTimeMillis() - d.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 30 * 86400L) {
            return seconds / 86400 + "天前";
        }
        return format("yyyy-MM-dd", d, TimeZone.getDefault());
    }

    /** Absolute time: "MM-dd HH:mm". */
    public static String time(String time) {
        Date d = parse(time, TimeZone.getDefault());
        if (d == null) {
            return time == null ? "" : time;
        }
        return format("MM-dd HH:mm", d, TimeZone.getDefault());
    }

    /** A UTC time (zone-less input counts as UTC) as a local date "yyyy-MM-dd". */
    public static String UTCformatTime(String time) {
        Date d = parse(time, TimeZone.getTimeZone("UTC"));
        if (d == null) {
            return time == null ? "" : time;
        }
        return format("yyyy-MM-dd", d, TimeZone.getDefault());
    }

    /** Unix seconds (as text) as local time of day "HH:mm". */
    public static String UTCToTime(String time) {
        Date d = parse(time, TimeZone.getTimeZone("UTC"));
        if (d == null) {
            return time == null ? "" : time;
        }
        return format("HH:mm", d, TimeZone.getDefault());
    }

    /** Epoch milliseconds as local time of day "HH:mm:ss". */
    public static String timeMillisToTime(long ms) {
        return format("HH:mm:ss", new Date(ms), TimeZone.getDefault());
    }

    /** A duration in seconds: "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String durationToSecond(int seconds) {
        return clock(seconds);
    }

    private static String clock(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    private static String format(String pattern, Date date, TimeZone zone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(zone);
        return f.format(date);
    }

    private static Date parse(String s, TimeZone zone) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.length() == 0) {
            return null;
        }
        if (s.length() != 8 && s.matches("-?\\d+")) {
            try {
                long v = Long.parseLong(s);
                return new Date(Math.abs(v) >= 100000000000L ? v : v * 1000);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            f.setTimeZone(zone);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        return null;
    }
}
