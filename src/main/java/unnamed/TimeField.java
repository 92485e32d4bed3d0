/*
 * Presents a time as three rollable columns: hour in 12-hour form, minute, and AM/PM. DateUtil
 * converts the time into a SnoozeDate on construction and converts it back in getValue.
 */
package unnamed;

public final class TimeField implements ItemStore {
	
	private SnoozeDate calendar;

	public TimeField(long date) {
        calendar = DateUtil.toFields(date);
	}

	public final long getValue() {
		return DateUtil.fromFields(calendar);
	}

	public final int getSize() {
		return 3;
	}

	/**
	 * Column 1 passes amount times 5 to rollMinute. Column 2 rolls the hour by 12 so that AM and
	 * PM swap.
	 */
	public final void roll(int field, int amount) {
		switch(field) {
		case 0:
            calendar.rollHour(amount);
            break;
		case 1:
            calendar.rollMinute(amount * 5);
			break;
		case 2:
            calendar.rollHour(amount * 12);
		}

	}

	/**
	 * The minute column reuses the width of "00" measured for the hour column.
	 */
	public final int[] getWidths(FontHolder fontHolder) {
		int[] widths = new int[]{fontHolder.stringWidth("00"), 0, fontHolder.stringWidth("PM")};
		widths[1] = widths[0];
		return widths;
	}

	/**
	 * Maps the 24-hour hour to the 12-hour display. Hour 13 shows as 1 with PM, hour 0 as 12 with
	 * AM, and hour 12 stays 12 with PM. Any id other than 0–2 throws Error.
	 */
	public final String getNameAt(int id) {
		String text = "";
		switch(id) {
		case 0:
            int hour = this.calendar.hour;
			if(hour > 12) {
				hour -= 12;
			}

			text = TextFormat.padTwoDigits(hour == 0 ? 12 : hour);
			break;
		case 1:
			text = TextFormat.padTwoDigits(this.calendar.minute);
			break;
		case 2:
            if(this.calendar.hour <= 11) {
				text = "AM";
			} else {
				text = "PM";
			}
			break;
		default:
			throw new Error("index invalid");
		}

		return text;
	}

	public final String getName() {
		return null;
	}
}
