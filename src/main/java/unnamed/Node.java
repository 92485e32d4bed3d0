package unnamed;

/**
 * An item of a page definition whose attributes are template slots.
 */
public interface Node {
	
	/**
	 * @return A new, empty item of the same kind.
	 */
	public Node newInstance();

	/**
	 * Returns a new array for the given number of items of this kind.
	 */
	public Node[] newArray(int count);

	/**
	 * @return Total slot count.
	 */
	public int getSlotCount();

	/**
	 * @return The value of the slot at the index position.
	 */
	public String getSlotValue(int index);

	/**
	 * @return The XML attribute of the slot at the index position, or null for the element's text.
     */
	public String getSlotAttribute(int index);

	/**
	 * Sets the value of the slot at the index.
	 */
	public void setSlotValue(int index, String value);
	
	/**
	 * @return True if this item has what it needs to be used.
	 */
	public boolean isValid();

	/**
	 * @return True if the slot at the specified index takes its substituted values URL-encoded.
	 */
	public boolean isEscaped(int index);

    /**
     * @return The name of the data source this item repeats over, or null.
     */
    public String getRepeater();
    
    /**
     * Sets the name of the data source this item repeats over.
     */
	public void setRepeater(String name);
}
