package unnamed;

/**
 * An item of a hierarchy.
 */
public interface Node {
	
	/**
	 * @return The parent element of the hierarchy.
	 */
	public Node getParent();

	/**
	 * Returns the children starting at the index position.
	 */
	public Node[] getChildren(int index);

	/**
	 * @return Total children size.
	 */
	public int getChildCount();

	/**
	 * @return The name of the child at the index position.
	 */
	public String getChildName(int index);

	/**
     * @return The value of the child at the index position.
     */
	public String getChildValue(int index);

	/**
	 * Sets the value of the child at the index.
	 */
	public void setChildValue(int index, String childValue);
	
	/**
	 * @return True if this node is a leaf.
	 */
	public boolean isLeaf();

	/**
	 * @return True if this node has a child at the specified index.
	 */
	public boolean hasChild(int index);

    /**
     * @return The name of this element in the hierarchy.
     */
    public String getName();
    
    /**
     * Sets the name of this Node.
     */
	public void setName(String name);
}
