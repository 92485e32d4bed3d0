/*
 * Opens dialogs and pickers on one Display, and each one is given the Notifier that is set at the
 * time of the call. Most show methods build a new screen, attach the listener, switch to full
 * screen when Platform.isSonyNotP900 is true, and make the screen current. Because the listener is
 * handed over when a screen is built, a later setListener call does not reach screens that are
 * already open. Email and SMS first try the platform and only fall back to a built-in composer
 * when that fails.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

public class Scheduler {
  private Display display;
  private Notifier listener;

  public void setListener(Notifier listener) {
    this.listener = listener;
  }

  public void showInput(String title, String text, int type) {
    new InputPrompt(this.display, this.listener).showInput(title, text, type);
  }

  public void showDatePicker(String title, long time, boolean fixedValue) {
    TimedListScreen screen = new TimedListScreen(this.display, title, time, fixedValue);
    screen.setListener(this.listener);
    if (Platform.isSonyNotP900()) {
      screen.setFullScreenMode(true);
    }
    this.display.setCurrent(screen);
  }

  public void showTimePicker(String title, long time) {
    SetTimeScreen screen = new SetTimeScreen(this.display, title, time);
    screen.setListener(this.listener);
    if (Platform.isSonyNotP900()) {
      screen.setFullScreenMode(true);
    }
    this.display.setCurrent(screen);
  }

  public void promptMinutes(long value) {
    // Goes through the same InputPrompt path with a fixed title and input type 7, filling in the
    // current value as decimal text.
    new InputPrompt(this.display, this.listener).showInput("Enter Nb. minutes", String.valueOf(value), 7);
  }

  public void showRepeatPicker(String title, long days) {
    DetailScreen screen = new DetailScreen(this.display, title, days);
    screen.setListener(this.listener);
    if (Platform.isSonyNotP900()) {
      screen.setFullScreenMode(true);
    }
    this.display.setCurrent(screen);
  }

  public void showCurrencies(String title, String text) {
    CurrencyConverterScreen screen = new CurrencyConverterScreen(this.display, title, text);
    screen.setListener(this.listener);
    if (Platform.isSonyNotP900()) {
      screen.setFullScreenMode(true);
    }
    this.display.setCurrent(screen);
  }

  public void showChoice(String title, String text, NameValue[] data) {
    ContactScreen screen = new ContactScreen(this.display, title);
    screen.setListener(this.listener);
    screen.showChoice(text, data);
    // Single and multiple choice differ only in the showChoice or showMultiChoice call; both then
    // call makeCurrent(1).
    screen.makeCurrent(1);
  }

  public void showMultiChoice(String title, String text, NameValue[] data) {
    ContactScreen screen = new ContactScreen(this.display, title);
    screen.setListener(this.listener);
    screen.showMultiChoice(text, data);
    screen.makeCurrent(1);
  }

  public void launchCamera() {
    CameraForm.launchCamera(this.display, this.listener);
  }

  /**
   * openUrl returns false only when the platform throws ConnectionNotFoundException, so only then
   * is the built-in composer shown; the same holds for openSms.
   */
  public void openEmail(String email) {
    if (!AppInstaller.openUrl("mailto:" + email)) {
      new SmsComposer(this.display).showForEmail(email, this.listener);
    }
  }

  public void openSms(String phone) {
    if (!AppInstaller.openUrl("sms:" + phone)) {
      new SmsComposer(this.display).showForPhone(phone, this.listener);
    }
  }

  public void showPasscode(int mode) {
    // Mode 3 shows an error alert and refreshes the MenuScreen already on display, if there is
    // one, instead of building a new one; every other mode opens a new MenuScreen.
    if (mode == 3) {
      BaseScreen.showAlert(this.display, UiStrings.enterPasscode, AlertType.ERROR);
      if (this.display.getCurrent() instanceof MenuScreen) {
        MenuScreen menu = (MenuScreen) this.display.getCurrent();
        menu.refreshLayout();
      }
    } else {
      MenuScreen menu = new MenuScreen(this.display);
      menu.setListener(this.listener);
      menu.showScreen(mode);
    }
  }

  /**
   * Only the display is set here; the listener stays null until setListener is called.
   */
  public Scheduler(Display display) {
    this.display = display;
  }
}
