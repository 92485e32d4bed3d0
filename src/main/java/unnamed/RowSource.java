package unnamed;

/**
 * A source of list items for a view.
 */
public interface RowSource {

  public int getSelectedIndex();

  public int getTopIndex();

  public int getCount();

  /**
   *
   * @param index
   * @return the item at the given index
   */
  public ListItem getItem(int index);

  public void setFilter(String filter);

  public short getFlags();
}
