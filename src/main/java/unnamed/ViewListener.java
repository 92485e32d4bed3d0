package unnamed;

public abstract interface ViewListener
{
  public abstract void showPage(PageState page, int flags);

  public abstract void showLink(String url, String title, int type, String extra);

  public abstract void showLinkInBackground(String url, String title, int type, String extra);

  public abstract void redraw();

  public abstract void showMessage(String message);

  public abstract void showAlert(String message);

  public abstract void setTitle(String title);

  public abstract void setMode(int mode);

  public abstract void clearBusy();

  public abstract void setCommand(int command, String label);

  public abstract void setBusy(boolean busy, String message);

  public abstract void clearScreen();

  public abstract void finish();

  public abstract void navigate(AppUri uri);

  public abstract void showDialog(String title, String message);

  public abstract void exit();
}
