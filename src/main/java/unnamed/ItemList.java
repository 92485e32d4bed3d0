package unnamed;

/**
 * Wraps number-string associations to get a list of indexed resources.
 * 
 */
public final class ItemList implements RowSource {
	private ObjectList items;

    public ItemList(ObjectList possibleValues) {
		// Ids are the indexes of the options
        this.items = new ObjectList(possibleValues.size());

		for (int j = 0; j < possibleValues.size(); j++) {
			// The id is the position of the value, e.g. the third value gets id 2.
			this.items.add(new ListItem(j, (String)possibleValues.get(j)));
		}
	}
	
	public final ListItem getItem(int index) {
		return (ListItem)this.items.get(index);
	}
	
	/**
	 * Always starts at the top with the first row selected; setFilter has no effect.
	 */
	public final int getTopIndex() {
		return 0;
	}

	public final int getCount() {
		return this.items.size();
	}
	
	public final int getSelectedIndex() {
		return 0;
	}

	public final void setFilter(String filter) {}

	public final short getFlags() {
		return 3;
	}
}
