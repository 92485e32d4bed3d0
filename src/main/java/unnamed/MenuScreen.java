package unnamed;

import javax.microedition.lcdui.Display;

/**
 * <p>The Menu Screen displays a Popup box where an passcode can be entered
 * it accepts a ScreenListener and responds on events.
 * <p/>
 * An event is only passed on without digits if it is not a confirming event.
 */
public final class MenuScreen extends BaseScreen {

  private DigitBox digitBox;

  public MenuScreen(Display display) {
    super(display);
    qwertyDigits = true;
  }

  /**
   * Mode 0 asks for the passcode with reset on the right and confirms automatically. Modes 1 and 2
   * ask with OK and cancel. Any other mode throws.
   */
  public final void showScreen(int mode) {

    // A new 4-digit box is built on each call, so earlier input is dropped.
    digitBox = new DigitBox(this, 4);
    setPanel(digitBox);

    if (mode == 0) {
      titleBar.setText(UiStrings.enterPasscode);
      digitBox.setCodes(310, 8);
      commandBar.setLeft(UiStrings.ok, 310);
      commandBar.setRight(UiStrings.reset, 313);
      digitBox.setAutoConfirm(true);
    } else if (mode == 1) {
      titleBar.setText(UiStrings.enterNewPasscode);
      digitBox.setCodes(311, 312);
      commandBar.setLeft(UiStrings.ok, 311);
      commandBar.setRight(UiStrings.cancel, 312);
    } else if (mode == 2) {
      titleBar.setText(UiStrings.enterPasscodeHint);
      digitBox.setCodes(311, 312);
      commandBar.setLeft(UiStrings.ok, 311);
      commandBar.setRight(UiStrings.cancel, 312);
    } else {
      throw new Error();
    }
    super.makeCurrent(0);
  }

  public final void refreshLayout() {
    digitBox.clearDigits();
  }

  public final void onEvent(Object sender, int event) {
    String code = digitBox.getValue();
    // A confirming event (310 or 311) without digits is dropped. Reset and cancel events pass on
    // with a null code.
    if (code == null && (event == 310 || event == 311)) {
      return; // no digits enterd, skip action event
    }
    super.listener.showMessage(event, code);
  }
}
