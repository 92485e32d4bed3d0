package unnamed;

public final class DurationFormatter
{
  private static final String[] durationLabels = { 
    "Custom...", 
    "5 minutes", 
    "1/2 hour", 
    "1 hour", 
    "1/2 day", 
    "1 day" };
  private static final int[] durationCodes = { -1, 5, 30, 60, 240, 480 };

  private static final String[] unitNames = { "minutes", "hours", "days" };

  public static String formatDuration(long minutes)
  {
    if (minutes <= 0L) {
      return "";
    }
    StringBuffer buffer = new StringBuffer();
    if (minutes % 480L == 0L) {
      int n = (int)minutes / 480;
      buffer.append(n);
      buffer.append(" ");
      buffer.append(n > 1 ? "days" : "day");
    } else if (minutes % 60L == 0L) {
      int n = (int)minutes / 60;
      buffer.append(n);
      buffer.append(" ");
      buffer.append(n > 1 ? "hours" : "hour");
    } else {
      int n = (int)minutes;
      buffer.append(n);
      buffer.append(" ");
      buffer.append(n > 1 ? "minutes" : "minute");
    }

    return buffer.toString();
  }
}
