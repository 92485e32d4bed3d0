package unnamed;

public interface ScreenActions extends ScreenHost {
  void    showItem(RowSource item);
  void    putValue(String path, String value);
  void    setImage(byte[] image);
  
  int     getCount();
  int     getSelected();

  void    setBusy(boolean busy);
}
