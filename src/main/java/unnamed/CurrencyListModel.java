package unnamed;

/**
 * Despite the name, rows are the repeat interval presets, each item's id equal to its position.
 * Also holds a static currency formatter.
 */
public class CurrencyListModel  implements RowSource {

    private int days;
    private ListItem[] items;

    /** Create a model for the given repeat interval in days. */
    public CurrencyListModel(int days) {
        this.days = days;

        // Rows follow presetLabels while getSelectedIndex searches presetDays, so both arrays must
        // list the presets in the same order.
        String[] list = RepeatInterval.presetLabels;

        items = new ListItem[list.length];
        for(int i = 0; i < list.length; i++) {
            items[i] = new ListItem(i, list[i]);
        }
    }

    // //////////////////////
    // RowSource implementation
    // /////////////////////

    public final ListItem getItem(int index) {
        return items[index];
    }

    public final int getCount() {
        return items.length;
    }

    public final void setFilter(String filter) {
    }

    public final short getFlags() {
        return 0;
    }

    /**
     * Obtain the index of the preset matching the interval.
     * @return  the matching index, or 0 when no preset matches.
     */
    public final int getSelectedIndex() {
        // find selected index that matches the interval

        for(int i = 0; i < RepeatInterval.presetDays.length; i++) {
            // The first preset with an equal day count wins if two presets share one.
            if (days == RepeatInterval.presetDays[i])
                return i;
	}

        // An interval that matches no preset shows the first preset as selected.
        return 0;
    }

    public final int getTopIndex() {
	return 0;
    }

    public CurrencyListModel() {
    }


	/**
	 * Formats the given amount according to the given iso currency code.
	 * The amount is cut to two fraction digits and thousands are grouped.
	 * USD, NZD, SGD and HKD get a leading "$", EUR a trailing euro sign,
	 * AUD, JPY, GBP, CAD and CHF their own leading symbol. All other
	 * currencies follow the amount, separated by a blank.
	 * 
	 * @param amount
	 * @param isoCode
	 * @return amount formatted according to the given iso currency code.
	 */
    public static String formatCurrency(double amount, String isoCode) {

        // round
        long cents = (long) (amount * 100.0);
        // The cast to long truncates toward zero, e.g. 1.999 gives 199 cents. Adding 100 keeps a
        // leading zero: 5 cents gives "105", then "05".
        String text = String.valueOf(100 + Math.abs(cents) % 100).substring(1);
        // The sign is taken from cents because cents / 100 is 0 for amounts between -1 and 0, e.g.
        // -5 cents becomes "-0.05".
        text = (cents < 0 ? "-" : "") + Math.abs(cents / 100) + "." + text;
		StringBuffer grouped = new StringBuffer(text.length());

		char separator = ','; // thousands
		int intDigits = 0;
		int phase = 0;
		int fractionDigits = 0;

		// add thousand separators
        for(int i = text.length() - 1; i >= 0; i--) {

            // Text is scanned from the end: phase 0 covers the fraction up to '.', phase 1 puts a
            // separator after every third integer digit, e.g. "1234567.89" becomes "1,234,567.89".
            char curr = text.charAt(i);

			grouped.append(curr);

            switch (phase) {

            case 0:
                if (curr == '.') {
					phase = 1;
					separator = ',';
                } else if (curr == ',') {
					phase = 1;
					separator = ' ';
				} else {
					fractionDigits++;
				}
				break;

            case 1:

				intDigits++;
                // No separator at the very start or right after the minus, so -123456 gives
                // "-123,456.00" and not "-,123,456.00".
                if (intDigits % 3 == 0 && i > 0 && text.charAt(i - 1) != '-') {
					grouped.append(separator);
				}
				break;
			}
		}
		// Characters were appended back to front and are reversed only once here.
		grouped.reverse();
		if (fractionDigits == 1) {
			grouped.append('0');
		}

        text = grouped.toString();
        // isoCode must not be null. Examples: 1234.5 with "EUR" gives "1,234.50€", with "SEK"
        // gives "1,234.50 SEK".
        if (isoCode.equals("USD") || isoCode.equals("NZD")
            || isoCode.equals("SGD") || isoCode.equals("HKD"))
        {
			text = "$" + text;
        } else if (isoCode.equals("EUR")) {
			text = text + "\u20ac";
		} else if (isoCode.equals("AUD")) {
			text = "A$" + text;
		} else if (isoCode.equals("JPY")) {
			text = "\u00a5" + text;
		} else if (isoCode.equals("GBP")) {
			text = "\u00a3" + text;
		} else if (isoCode.equals("CAD")) {
			text = "C$" + text;
		} else if (isoCode.equals("CHF")) {
			text = "CHF" + text;
		} else {
			text = text + ' ' + isoCode;
		}

		return text;
	}
}
