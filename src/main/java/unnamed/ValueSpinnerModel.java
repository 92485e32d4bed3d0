/*
 * Exposes a RepeatInterval as two rollable columns: an amount at index 0 and a unit at index 1.
 * getNameAt supplies the text for each column, and getWidths gives the widest text each column
 * needs. getValue converts the edited state back to days.
 */
package unnamed;

/**
 * Basic interval integer value adapter for time widget interfaces
 */
public final class ValueSpinnerModel implements ItemStore {

    private RepeatInterval state; // current state
    
    public ValueSpinnerModel(long days) {
		this.state = new RepeatInterval(days);
	}
    
    public final long getValue() {
    	return this.state.toDays();
    }

    public final int getSize() {
        return 2;
    }

    public final void roll(int index, int delta) {

        // Any index other than 0 or 1 is ignored, leaving the state unchanged.
        switch (index) {
            case 0: { // amount
                this.state.amount += delta;
                // The amount is clamped at 0 from below; this code sets no upper bound.
                if (state.amount < 0) {
                    state.amount = 0;
                }
                break;
            }
            case 1: { // unit
                this.state.unit += delta;
                // The unit wraps in both directions: with three unit names, rolling +1 from unit 2
                // gives 0, and rolling -1 from 0 gives 2.
                if (state.unit >= RepeatInterval.unitNames.length) {
                    state.unit = 0;
                } else if (state.unit < 0) {
                    state.unit = RepeatInterval.unitNames.length - 1;
                }
                break;
            }
        }
    }

    public final int[] getWidths(FontHolder font) {
        int[] widths = new int[2];
        // Column 0 is sized to the width of "000", so the column fits three digits.
        widths[0] = font.stringWidth("000"); // only three decimals allowed
        widths[1] = 0;
        // search the largest string in the unit names
        for (int i = 0; i < RepeatInterval.unitNames.length; i++) {
            // Column 1 takes the width of the widest unit name, so any unit fits without resizing
            // the column.
            int strWidth = font.stringWidth(RepeatInterval.unitNames[i]);
            if (strWidth > widths[1]) {
                widths[1] = strWidth;
            }
        }
        return widths;
    }

    public final String getNameAt(int index) {
        /* amount is rendered at index 0,
         unit at 1
         */
        switch (index) {
            case 0: { // amount
                return String.valueOf(this.state.amount);
            }
            case 1: { // unit
                return RepeatInterval.unitNames[state.unit];
            }
        }
        // Any index other than 0 or 1 throws an Error.
        throw new Error("index invalid");
    }

    public final String getName() {
        return null;
    }
}
