/*
 * Screen operations beyond ScreenHost: show items, values and images, read the selection and top
 * index, and allow going back.
 */
package unnamed;

public interface ScreenActions extends ScreenHost {
  void    showItem(RowSource items);
  void    putValue(String value, String label);
  void    setImage(byte[] image);
  
  int     getSelectedId();
  int     getTopIndex();

  void    setCanGoBack(boolean canGoBack);
}
