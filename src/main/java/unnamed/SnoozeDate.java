package unnamed;

public final class SnoozeDate
{
  private static final String[] snoozeLabels = { 
    "Custom Date...", "Today", "Tomorrow", "Day after tomorrow", "Next Week", 
    "Someday" };

  public int year;
  public int month;
  public int day;
  public int hour;
  public int minute;

  public int weekday;

  public final void rollMonth(int delta) {
    this.month += delta;
    if (this.month > 11)
      this.month = 0; else if (this.month < 0) {
      this.month = 11;
    }
    clampDay();
  }

  public final void addYears(int delta)
  {
    this.year += delta;
    clampDay();
  }

  public final void rollDay(int delta) {
    this.day += delta;
    int i = daysInMonth();
    if (this.day > i) {
      this.day = 1;
      return;
    }
    if (this.day < 1)
      this.day = i;
  }

  public final void rollHour(int delta)
  {
    this.hour += delta;
    if (this.hour > 23) {
      this.hour -= 24;
      return;
    }
    if (this.hour < 0)
      this.hour += 24;
  }

  public final void rollMinute(int delta)
  {
    this.minute += delta;
    if (this.minute > 59) {
      this.minute = 0;
      return;
    }
    if (this.minute < 0)
      this.minute = (60 - Math.abs(delta));
  }

  public final void addMonths(int delta)
  {
    int i = this.year * 12 + this.month + delta;
    this.year = i / 12;
    this.month = (i % 12);
    clampDay();
  }

  public static String[] getLabels()
  {
    return snoozeLabels;
  }

  public final long getSnoozeTime(int index)
  {
    long start;
    switch (index) {
    case 0: 
      start = DateUtil.todayStart();
      return atTime(start, this.hour, this.minute);
    case 1: 
      start = DateUtil.addDays(DateUtil.todayStart(), 1);

      return atTime(start, this.hour, this.minute);
    case 2: 
      start = DateUtil.addDays(DateUtil.todayStart(), 2);

      return atTime(start, this.hour, this.minute);
    case 3: 
      start = DateUtil.addDays(DateUtil.todayStart(), 7);

      return atTime(start, this.hour, this.minute);
    case 4: 
      return 0L;
    }
    throw new Error("snooze index not valid.");
  }

  private void clampDay() {
    int i = daysInMonth();
    if (this.day > i) {
      this.day = i;
    }
  }

  private int daysInMonth() {
    switch (this.month) {
    case 3:
    case 5:
    case 8:
    case 10:
      return 30;
    case 1:
      if ((this.year % 4 == 0) && (this.year % 100 != 0) || (this.year % 400 == 0))
      {
        return 29;
      }

      return 28;
    }

    return 31;
  }

  private static long atTime(long time, int hour, int minute)
  {
    SnoozeDate date = DateUtil.toFields(time);
    date.hour = hour;
    date.minute = minute;
    return DateUtil.fromFields(date);
  }
}
