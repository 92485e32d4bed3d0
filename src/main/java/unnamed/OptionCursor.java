package unnamed;

/**
 * Steps through a list of {@code value|uri} entries, navigating to the
 * uri of the entry that becomes current.
 */
public final class OptionCursor {

    /**
     * Replaced by a new AppUri on every navigateTo.
     */
    public AppUri location;

    private ObjectList items;

    private int currentValue;
    public int index = -1;
    public int selection;
    public int topIndex = -1;

    /** Create a new cursor for the given model. */
    public OptionCursor(AppUri location, ObjectList items, int currentValue)
    {
        this.location = location;
        this.items = items;
        this.currentValue = currentValue;
    }


    /** Checks if moving to previous page is valid action. */
    public final boolean hasPrevious()
    {
        int index = indexOfValue();
        return index > 0;
    }

    /** Checks if moving to next page is valid action. */
    public final boolean hasNext()
    {
        int count = getCount() - 1;
        int index = indexOfValue();
        // An unmatched current value (index -1) allows neither next nor previous.
        return index >= 0 && index < count;
    }

    /**
     * Moves to the next (or previous) entry and navigates to its uri.
     */
    public final void step(boolean forward)
    {
        String nextUri = null;

        int index = indexOfValue();

        String[] args;
        String arg;

        if (forward && index >= 0 && index < getCount() - 1) {
            arg = (String) items.get(++index);
            args = StringUtil.split(arg, '|');
            // currentValue is updated before navigating, so later hasNext, hasPrevious and
            // getPositionLabel report the new entry.
            currentValue = Convert.parseInt(args[0]);
            nextUri = args[1];
        } else if (!forward && index > 0) {
            arg = (String) items.get(--index);
            args = StringUtil.split(arg, '|');
            currentValue = Convert.parseInt(args[0]);
            nextUri = args[1];
        }

        if (nextUri != null) {
            navigateTo(nextUri);
        }
    }

    /** Navigate to the given location uri. */
    public final void navigateTo(String uri)
    {
        location = new AppUri(location, uri, "", 0);
        // Every navigation resets topIndex to -1.
        topIndex = -1;
    }

    /** Gets a user label describing current position we are viewing. */
    public final String getPositionLabel()
    {
        int count = getCount();

        // An empty or single-entry list gets no label.
        if (count <= 1)
            return "";

        int idx = indexOfValue();
        StringBuffer label = new StringBuffer();
        // An unmatched value shows as position 0, e.g. "0 of 5".
        label.append(idx + 1);
        label.append(" of ");
        label.append(count);

        return label.toString();
    }

    // Finds index of the value matching current value.
    // If currentValue is not matched to a page item then -1 is returned.
    private int indexOfValue()
    {
        // The position is found again by value on each call, not kept as an index. The first entry
        // with an equal value wins, and every entry's text must have a '|' part.
        if (items == null)
            return -1;

        for(int i = 0; i < items.size(); i++) {
            String arg = (String) items.get(i);
            String[] args = StringUtil.split(arg, '|');
            int value = Convert.parseInt(args[0]);

            if (value == currentValue)
                return i;
        }

        return -1;
    }

    private int getCount()
    {
        return items == null ? 0 : items.size();
    }
}
