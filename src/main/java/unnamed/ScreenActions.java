package unnamed;

public interface ScreenActions extends ScreenHost {
  void    showItem(RowSource items);
  void    putValue(String value, String label);
  void    setImage(byte[] image);
  
  int     getCount();
  int     getSelected();

  void    setBusy(boolean busy);
}
