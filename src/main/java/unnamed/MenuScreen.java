package unnamed;

import javax.microedition.lcdui.Display;

/**
 * <p>The Menu Screen displays a Popup box where an passcode can be entered
 * it accepts a ScreenListener and responds on events.
 * <p/>
 * An event is only passed on without digits if it is not a confirming event.
 */
public final class MenuScreen extends BaseScreen {

  private DigitBox menu;

  public MenuScreen(Display display) {
    super(display);
    qwertyDigits = true;
  }

  public final void showScreen(int mode) {

    menu = new DigitBox(this, 4);
    setPanel(menu);

    if (mode == 0) {
      titleBar.setText(UiStrings.enterPasscode);
      menu.setCodes(310, 8);
      commandBar.setLeft(UiStrings.ok, 310);
      commandBar.setRight(UiStrings.reset, 313);
      menu.setAutoConfirm(true);
    } else if (mode == 1) {
      titleBar.setText(UiStrings.enterNewPasscode);
      menu.setCodes(311, 312);
      commandBar.setLeft(UiStrings.ok, 311);
      commandBar.setRight(UiStrings.cancel, 312);
    } else if (mode == 2) {
      titleBar.setText(UiStrings.enterPasscodeHint);
      menu.setCodes(311, 312);
      commandBar.setLeft(UiStrings.ok, 311);
      commandBar.setRight(UiStrings.cancel, 312);
    } else {
      throw new Error();
    }
    super.setMode(0);
  }

  public final void refreshLayout() {
    menu.clearDigits();
  }

  public final void setItem(Object sender, int event) {
    String code = menu.getValue();
    if (code == null && (event == 310 || event == 311)) {
      return; // no digits enterd, skip action event
    }
    super.listener.showMessage(event, code);
  }
}
