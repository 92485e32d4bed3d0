package unnamed;

/**
 * A repeat interval of a repeat field: an amount of a unit, valued in days.
 */
public final class RepeatInterval {

	public static final String[] unitNames = { "days", "weeks", "months", "years" };
	private static final int[] unitDays = { 1, 7, 30, 365 };

	/** Preset choices; the first is the custom entry and matches no value. */
	public static final String[] presetLabels = { "Custom...", "Daily", "Weekly", "Every 2 weeks", "Monthly", "Yearly" };
	public static final int[] presetDays = { -1, 1, 7, 14, 30, 365 };

	public int amount;
	public int unit;

	/** Splits the days into an amount of the largest unit that divides them. */
	public RepeatInterval(long days) {
		if (days <= 0)
			return;
		for (unit = unitDays.length - 1; days % unitDays[unit] != 0; unit--)
			;
		amount = (int) (days / unitDays[unit]);
	}

	public final long toDays() {
		return (long) amount * unitDays[unit];
	}

	/** "Every 2 weeks", "Every month"; "" for no interval. */
	public static String describe(long days) {
		if (days <= 0)
			return "";
		RepeatInterval r = new RepeatInterval(days);
		String name = unitNames[r.unit];
		if (r.amount == 1)
			return "Every " + name.substring(0, name.length() - 1);
		return "Every " + r.amount + " " + name;
	}
}
