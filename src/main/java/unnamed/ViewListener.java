package unnamed;

public abstract interface ViewListener
{
  public abstract void showPage(PageState page, int flags);

  public abstract void editValue(String caption, String value, int type, String style);

  public abstract void editChoice(String caption, String value, int type, String options);

  public abstract void refreshScreen();

  public abstract void confirm(String message);

  public abstract void openEmail(String address);

  public abstract void openSms(String number);

  public abstract void showPasscode(int mode);

  public abstract void goHomeLater();

  public abstract void showNotice(int level, String message);

  public abstract void setBusy(boolean busy, String message);

  public abstract void goHome();

  public abstract void reloadPage();

  public abstract void navigate(AppUri uri);

  public abstract void showDialog(String message, String url);

  public abstract void openCamera();
}
