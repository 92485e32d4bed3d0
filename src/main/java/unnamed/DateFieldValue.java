/*
 * Exposes a date as three adjustable fields (month, day and year) for a field editor. roll changes
 * one field by a delta, getNameAt renders one field, getWidths gives the widest text each field
 * may need, and getValue converts the fields back to a time value.
 */
package unnamed;

public final class DateFieldValue implements ItemStore {
   private SnoozeDate calendar;
   private static final String[] MONTH_NAMES = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};


   public DateFieldValue(long time) {
      this.calendar = DateUtil.toFields(time);
   }

   public final long getValue() {
      return DateUtil.fromFields(this.calendar);
   }

   public final int getSize() {
      return 3;
   }

   /**
    * Index 0 is the month, 1 the day and 2 the year; any other index does nothing here, while
    * getNameAt throws for it.
    */
   public final void roll(int index, int delta) {
      switch(index) {
      case 0:
         this.calendar.rollMonth(delta);
         return;
      case 1:
         this.calendar.rollDay(delta);
         return;
      case 2:
         this.calendar.addYears(delta);
         return;
      default:
      }
   }

   public final int[] getWidths(FontHolder font) {
      int[] widths = new int[3];

      for(int i = 0; i < 12; ++i) {
         int width = font.stringWidth(MONTH_NAMES[i]);
         if(width > widths[0]) {
            widths[0] = width;
         }
      }

      // The day and year widths come from fixed sample strings of three and four digits, not from
      // the current value.
      widths[1] = font.stringWidth("000");
      widths[2] = font.stringWidth("8888");
      return widths;
   }

   public final String getNameAt(int index) {
      switch(index) {
      case 0:
         // The month indexes MONTH_NAMES directly, so it must lie between 0 and 11.
         return MONTH_NAMES[this.calendar.month];
      case 1:
         return TextFormat.padTwoDigits(this.calendar.day);
      case 2:
         return TextFormat.padTwoDigits(this.calendar.year);
      default:
         throw new Error("index invalid");
      }
   }

   public final String getName() {
      return TextFormat.formatDateTime(DateUtil.fromFields(this.calendar));
   }
}
