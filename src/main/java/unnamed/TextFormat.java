/*
 * Static helpers that turn raw values into display strings. Date helpers treat times of 100 ms or
 * less as "someday" and times inside today's 24-hour window, taken from DateUtil.todayStart, as
 * "today". Other times go to DateFormatter. The remaining helpers mask text, express byte counts
 * in KB, add an http scheme, pad numbers, format distances, join pipe-separated values and compute
 * ages.
 */
package unnamed;

/**
 * Formatting utilities for display strings, dates, distances, and numbers.
 */
public final class TextFormat extends DateFormatter {
    private static int DAY_MILLIS = 86400000;
    private static String TODAY_LABEL = "today";
    private static String SOMEDAY_LABEL = "someday";

    private static boolean isToday(long millis) {
        long todayStart = DateUtil.todayStart();
        // The window is half-open: todayStart itself is today, and todayStart plus one day is not.
        return millis >= todayStart && millis < todayStart + DAY_MILLIS;
    }

    public static String maskString(String v) {
        if (v == null) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < v.length(); ++i) {
                // One bullet per character, so the masked text keeps the original length.
                sb.append('\u2022');
            }

            return sb.toString();
        }
    }

    public static String formatKb(Object bytes) {
        int kb = Convert.toInt(bytes);
        // Example: 1500 gives 1 KB, and 500 is raised to 1 KB rather than 0. Zero and negative
        // values are not divided.
        if (kb > 0) {
            kb /= 1024;
            if (kb == 0) {
                kb = 1;
            }
        }

        return String.valueOf(kb) + " KB";
    }

    public static String toUrl(String v) {
        String scheme = v.toLowerCase();
        if (!scheme.startsWith("http://") && !scheme.startsWith("https://")) {
            v = "http://" + v;
        }
        return v;
    }

    public static String formatDay(long millis) {
        if (millis <= 100L) {
            return SOMEDAY_LABEL;
        } else if (isToday(millis)) {
            return TODAY_LABEL;
        } else {
            return DateFormatter.formatDate(millis);
        }
    }

    public static String formatDateTime(long millis) {
        if (millis <= 100L) {
            return SOMEDAY_LABEL;
        } else if (isToday(millis)) {
            return TODAY_LABEL;
        } else {
            String label = DateFormatter.formatWeekday(millis);
            // Today is already handled above, so formatDay here returns the formatted date.
            return label + " " + TextFormat.formatDay(millis);
        }
    }

    public static String formatDayAndTime(long millis) {
        // The time is appended even when the day part is "someday" or "today".
        return TextFormat.formatDay(millis) + " " + DateFormatter.formatTime(millis);
    }

    public static String padTwoDigits(int num) {
        String s = String.valueOf(num);
        // Only single-character strings are padded: 7 gives "07", while -5 stays "-5".
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    public static String formatDistance(float meters) {
        if (meters < 0.0F) {
            return "unknown";
        } else if (meters <= 100.0F) {
            return "<100m";
        } else {
            String result;
            if (meters < 1000.0F) {
                int wholeMeters = (int) meters;
                result = String.valueOf(wholeMeters) + "m";
            } else {
                // Truncates to one decimal place: 2567 m gives 25.67, then 25, then "2.5km", and
                // 1000 m gives "1.0km".
                float km = (int) (meters / 1000.0F * 10.0F) / 10.0F;
                result = String.valueOf(km) + "km";
            }

            return result;
        }
    }

    public static String joinWithComma(String values) {
        String[] parts = StringUtil.split(values, '|');
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < parts.length; ++i) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Example: "a|b|c" becomes "a, b, c".
            sb.append(parts[i]);
        }

        return sb.toString();
    }

    public static String formatAgeYears(long birthMillis) {
        // Dividing by the seconds in a 365-day year and then by 1000 turns milliseconds into whole
        // years. Leap days are ignored and the result is truncated.
        long years = (DateUtil.currentTime() - birthMillis) / (365L * 24 * 60 * 60);
        years /= 1000;
        return String.valueOf(years) + " year" + (years == 1 ? "" : "s") + " old";
    }
}
