package unnamed;

/**
 * @note
 * This is a very rudimentary implementation in Java of a Date Formatter
 * providing several Predefined Styles for Date Strings.
 */
public class DateFormatter {

 private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
 private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

 /**
  * Creates a date String with the Format: month dd, yy
  * @param date the Date to format
  * @return the formatted Date String
  */
 public static String formatDate(long date) {
     return format(date, DATE);
 }

 /**
  * Formats a Date and return the day of the week
  * @param date The Date to format
  * @return The Date as weekday String
  */
 public static String formatWeekday(long date) {
  return format(date, WEEKDAY);
 }

 /**
  * Formats the time of a Date as hh:mm
  * @param date The Date to format
  * @return The time String
  */
 public static String formatTime(long date) {
  return format(date, TIME);
 }

 /**
  * Formats a Date in the format month yy
  * @param date The Date to format
  * @return The Date as month year String
  */
 public static String formatShortDate(long date) {
  return format(date, SHORT_DATE);
 }

 /**
  * Return the current Time as formatted String
  * @return the currtime as Date String
  */
 public static String formatNow() {
  return format(DateUtil.currentTime(), NOW_DATE);
 }

 // the different Date Format Styles
 private static final int DATE = 2;
 private static final int WEEKDAY = 6;
 private static final int TIME = 5;
 private static final int SHORT_DATE = 3;
 private static final int NOW_DATE = 4;

 private static String format(long date, int type) {

  SnoozeDate d = DateUtil.toFields(date);

  String y = String.valueOf(d.year);
  // Years of four or more digits drop their first two characters, so 2024 becomes "24". Shorter
  // years are used as they are.
  y = (y.length() >= 4) ? y.substring(2) : y;
  // d.weekday must be 0..6 with 0 for Sunday, and d.month 0..11 with 0 for January. Otherwise the
  // lookup throws ArrayIndexOutOfBoundsException.
  String weekday = DAY_NAMES[d.weekday];
  String month = MONTH_NAMES[d.month];
  String day = String.valueOf(d.day);
  String h = TextFormat.padTwoDigits(d.hour);
  String mi = TextFormat.padTwoDigits(d.minute);
  // Hour and minute are padded to two digits, so 9:05 becomes "09:05".
  String t = new StringBuffer(h).append(":").append(mi).toString();
  StringBuffer result = new StringBuffer();

  // An unknown type matches no case and yields an empty string.
  switch (type) {
   case DATE: {
    result.append(month).append(' ').append(day).append(", ").append(y);
    break;
   }
   case SHORT_DATE: {
    result.append(month).append(' ').append(y);
    break;
   }
   case WEEKDAY: {
    result.append(weekday);
    break;
   }
   case NOW_DATE: {
    result.append(month).append(' ').append(day).append(", ").append(y).append(' ').append(t);
    break;
   }
   case TIME: {
    result.append(t);
    break;
   }
  }
  return result.toString();
 }
}
