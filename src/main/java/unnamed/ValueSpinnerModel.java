package unnamed;

/**
 * Basic interval integer value adapter for time widget interfaces
 */
public final class ValueSpinnerModel implements ItemStore {

    private RepeatInterval state; // current state
    
    public ValueSpinnerModel(long lastModified) {
		this.state = new RepeatInterval(lastModified);
	}
    
    public final long getLastModified() {
    	return this.state.toDays();
    }

    public final int getSize() {
        return 2;
    }

    public final void setRange(int index, int delta) {

        switch (index) {
            case 0: { // amount
                this.state.amount += delta;
                if (state.amount < 0) {
                    state.amount = 0;
                }
                break;
            }
            case 1: { // unit
                this.state.unit += delta;
                if (state.unit >= RepeatInterval.unitNames.length) {
                    state.unit = 0;
                } else if (state.unit < 0) {
                    state.unit = RepeatInterval.unitNames.length - 1;
                }
                break;
            }
        }
    }

    public final int[] findIds(FontHolder font) {
        int[] range = new int[2];
        range[0] = font.stringWidth("000"); // only three decimals allowed
        range[1] = 0;
        // search the largest string in the unit names
        for (int i = 0; i < RepeatInterval.unitNames.length; i++) {
            int strWidth = font.stringWidth(RepeatInterval.unitNames[i]);
            if (strWidth > range[1]) {
                range[1] = strWidth;
            }
        }
        return range;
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
        throw new Error("index invalid");
    }

    public final String getName() {
        return null;
    }
}
