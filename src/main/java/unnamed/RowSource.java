package unnamed;

/**
 * A source of list items for a view.
 */
public interface RowSource {

  public int getSize();

  public int getSelected();

  public int getCount();

  /**
   *
   * @param index
   * @return the item at the given index
   */
  public ListItem getItem(int index);

  public void setLabel(String label);

  public short getFlags();
}
