/*
 * Offers a fixed five-item list for picking a snooze time. Item 0 stands for a custom date, and
 * items 1 to 4 map to the four preset times SnoozeDate derives from the base time.
 */
package unnamed;

public final class SnoozeItems implements RowSource {
    private ListItem[] items;
    private SnoozeDate snoozeDates;

    public SnoozeItems(long baseTime) {
        snoozeDates = DateUtil.toFields(baseTime);
        String[] labels = SnoozeDate.getLabels();
        items = new ListItem[5];
        items[0] = new ListItem(0, labels[0]);
        items[1] = new ListItem(1, labels[1]);
        items[2] = new ListItem(2, labels[2]);
        items[3] = new ListItem(3, labels[3]);
        items[4] = new ListItem(4, labels[4]);
    }

    public final ListItem getItem(int index) {
        return items[index];
    }

    public final int getCount() {
        return items.length;
    }

    /**
     * Throws Error for the custom item and for ids outside 0 to 4.
     */
    public final long getSnoozeDate(int itemId) {
        if (itemId == 0) throw new Error("This item has no snooze date value: this is the custom date item");
        if (itemId >= 1 && itemId <= 4) return snoozeDates.getSnoozeTime(itemId - 1);
        throw new Error("invalid itemId");
    }

    public final void setFilter(String filter) {
    }

    public final short getFlags() {
        return 0;
    }

    /**
     * Preselects the first preset whose time equals the base time rebuilt from its fields, else
     * the custom item.
     */
    public final int getSelectedIndex() {
        long cur = DateUtil.fromFields(snoozeDates);
        for (int i = 1; i <= 4; i++) {
            if (snoozeDates.getSnoozeTime(i - 1) == cur) return i;
        }
        return 0;
    }

    public final int getTopIndex() {
        return 0;
    }
}
