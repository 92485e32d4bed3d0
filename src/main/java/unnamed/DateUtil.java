package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers on local time: now, day, week and month starts and tests.
 */
public final class DateUtil {

	private static final long DAY = 86400000L;

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static SnoozeDate toFields(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		SnoozeDate d = new SnoozeDate();
		d.year = cal.get(Calendar.YEAR);
		d.month = cal.get(Calendar.MONTH);
		d.day = cal.get(Calendar.DAY_OF_MONTH);
		d.hour = cal.get(Calendar.HOUR_OF_DAY);
		d.minute = cal.get(Calendar.MINUTE);
		d.weekday = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		return d;
	}

	public static long fromFields(SnoozeDate d) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, d.year);
		cal.set(Calendar.MONTH, d.month);
		cal.set(Calendar.DAY_OF_MONTH, d.day);
		cal.set(Calendar.HOUR_OF_DAY, d.hour);
		cal.set(Calendar.MINUTE, d.minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime().getTime();
	}

	private static long dayStart(long time) {
		SnoozeDate d = toFields(time);
		d.hour = 0;
		d.minute = 0;
		return fromFields(d);
	}

	private static long startOfWeek(long time) {
		return addDays(dayStart(time), -toFields(time).weekday);
	}

	public static long todayStart() {
		return dayStart(currentTime());
	}

	/** Midnight of this week's Sunday. */
	public static long weekStart() {
		return startOfWeek(currentTime());
	}

	public static long monthStart() {
		SnoozeDate d = toFields(currentTime());
		d.day = 1;
		d.hour = 0;
		d.minute = 0;
		return fromFields(d);
	}

	/** Adds calendar days, keeping the time of day. */
	public static long addDays(long time, int days) {
		SnoozeDate from = toFields(time);
		SnoozeDate to = toFields(time + days * DAY);
		to.hour = from.hour;
		to.minute = from.minute;
		return fromFields(to) + (time - fromFields(from));
	}

	public static long addMonths(long time, int months) {
		SnoozeDate d = toFields(time);
		d.addMonths(months);
		return fromFields(d) + (time - fromFields(toFields(time)));
	}

	public static boolean isSameDay(long a, long b) {
		SnoozeDate x = toFields(a);
		SnoozeDate y = toFields(b);
		return x.year == y.year && x.month == y.month && x.day == y.day;
	}

	public static boolean isSameMonth(long a, long b) {
		SnoozeDate x = toFields(a);
		SnoozeDate y = toFields(b);
		return x.year == y.year && x.month == y.month;
	}

	/** Whether both times fall in the same Sunday-based week. */
	public static boolean isSameWeek(long a, long b) {
		return startOfWeek(a) == startOfWeek(b);
	}

	/** A set date (above 100) before today. */
	public static boolean isOverdue(long time) {
		return time > 100 && time < todayStart();
	}
}
