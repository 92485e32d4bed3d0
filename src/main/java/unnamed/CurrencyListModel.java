package unnamed;

public class CurrencyListModel  implements RowSource {

    private int days;
    private ListItem[] items;

    /** Create a model for the given repeat interval in days. */
    public CurrencyListModel(int days) {
        this.days = days;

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

    public final void setFilter(String label) {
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
            if (days == RepeatInterval.presetDays[i])
                return i;
	}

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
        String amount0 = String.valueOf(100 + Math.abs(cents) % 100).substring(1);
        amount0 = (cents < 0 ? "-" : "") + Math.abs(cents / 100) + "." + amount0;
		StringBuffer amount1 = new StringBuffer(amount0.length());

		char separator = ','; // thousands
		int decimals = 0;
		int phase = 0;
		int decimals0 = 0;

		// add thousand separators
        for(int i = amount0.length() - 1; i >= 0; i--) {

            char curr = amount0.charAt(i);

			amount1.append(curr);

            switch (phase) {

            case 0:
                if (curr == '.') {
					phase = 1;
					separator = ',';
                } else if (curr == ',') {
					phase = 1;
					separator = ' ';
				} else {
					decimals0++;
				}
				break;

            case 1:

				decimals++;
                if (decimals % 3 == 0 && i > 0 && amount0.charAt(i - 1) != '-') {
					amount1.append(separator);
				}
				break;
			}
		}
		amount1.reverse();
		if (decimals0 == 1) {
			amount1.append('0');
		}

        amount0 = amount1.toString();
        if (isoCode.equals("USD") || isoCode.equals("NZD")
            || isoCode.equals("SGD") || isoCode.equals("HKD"))
        {
			amount0 = "$" + amount0;
        } else if (isoCode.equals("EUR")) {
			amount0 = amount0 + "\u20ac";
		} else if (isoCode.equals("AUD")) {
			amount0 = "A$" + amount0;
		} else if (isoCode.equals("JPY")) {
			amount0 = "\u00a5" + amount0;
		} else if (isoCode.equals("GBP")) {
			amount0 = "\u00a3" + amount0;
		} else if (isoCode.equals("CAD")) {
			amount0 = "C$" + amount0;
		} else if (isoCode.equals("CHF")) {
			amount0 = "CHF" + amount0;
		} else {
			amount0 = amount0 + ' ' + isoCode;
		}

		return amount0;
	}
}
