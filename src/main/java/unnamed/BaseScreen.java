/*
 * Base for full-screen canvases that stack a title bar with a spinner, a middle panel and a
 * command bar, and lay them out again on every paint from the grid ViewLayout computes for the
 * current height. Key presses are mapped to actions and offered first to the command bar, then to
 * the panel. Pointer presses and releases go to the title bar, then the command bar, then the
 * panel. Drags reach the panel only past a small vertical threshold. Subclasses must call setPanel
 * before the screen is painted or gets input, and setListener before makeCurrent shows it, because
 * paint, input handling and makeCurrent use these fields without null checks. Alerts,
 * confirmations and update dialogs go to the shared Display, and each is skipped while another
 * Alert is current.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A front-end screen, the place where the user can see and get information.
 * <p>
 * The screen is divided into a title bar at the top, a panel in the middle
 * and a command bar at the bottom.
 */
public abstract class BaseScreen extends BaseCanvas implements ScreenHost {

  protected Display display;
  /**
   * Only given a direction when makeCurrent finds this screen already current.
   */
  private SlideTransition transition;
  /**
   * Height used by the last paint: the larger of the size reported by sizeChanged and the canvas
   * height.
   */
  protected int height;

  protected SpinnerWidget titleBar;
  protected CommandBar commandBar;
  private Widget panel;
  protected Notifier listener;
  /**
   * Y of the last pointer press, the origin for the drag threshold in pointerDragged.
   */
  private int pointerY;
  /**
   * Height last reported by sizeChanged; it is zero until then, which makes paint use getHeight
   * and makes the drag threshold zero.
   */
  private int viewHeight;
  /**
   * Passed through to Painter.mapKeyCode for every key press and repeat.
   */
  protected boolean qwertyDigits;

  protected BaseScreen(Display display) {
    this.display = display;
    titleBar = new SpinnerWidget(this);
    commandBar = new CommandBar(this);
    transition = new SlideTransition(this);
  }

  protected final void setPanel(Widget panel) {
    this.panel = panel;
  }
  
  protected final Widget getPanel() {
    return panel;
  }

  protected void sizeChanged(int width, int height) {
    viewHeight = height;
  }
  
  public void paint(Graphics g) {
    // Taking the maximum keeps the larger height, e.g. 320 from sizeChanged and 300 from getHeight
    // lays out for 320.
    height = Math.max(viewHeight, super.getHeight());

    Painter painter = new Painter(g);
    int width = getWidth();
    
    // Recomputes the shared bar, panel and row heights before any widget is sized, so the layout
    // calls below read current values.
    ViewLayout.layoutGrid(height);
    
    commandBar.layout(width, ViewLayout.commandBarHeight);
    commandBar.setFont(ViewLayout.headerFont);
    
    titleBar.layout(width, ViewLayout.titleBarHeight);
    titleBar.setFont(ViewLayout.titleFont);
    
    panel.layout(width, ViewLayout.panelHeight);
    
    if (panel instanceof ListView) {
      ListView list = (ListView) panel;
      list.setFont(ViewLayout.titleFont);
      list.setRowHeight(ViewLayout.rowHeight);
    }
    else if (panel instanceof PagedTextView) {
      Settings.getInstance().getTextSize();
    }
    
    // Order is panel, then title bar at the top, then command bar at the bottom edge, so the bars
    // are drawn over the panel.
    panel.paint(painter, 0, titleBar.getHeight());
    
    titleBar.paint(painter, 0, 0);
    commandBar.paint(painter, 0, height - commandBar.getHeight());
  }

  protected void keyPressed(int keyCode) {
    int keyAction = Painter.mapKeyCode(keyCode, this, qwertyDigits);
    // A key code that maps to no action (0) is ignored.
    if (keyAction == 0)
      return;

    handleKey(keyAction, false);
  }

  protected void keyRepeated(int keyCode) {
    int keyAction = Painter.mapKeyCode(keyCode, this, qwertyDigits);
    if (keyAction == 0)
      return;

    handleKey(keyAction, true);
  }

  /**
   * Returns whether some widget consumed the action; the repeated flag is passed along unchanged,
   * except for the -5 fallback, which is always sent as a fresh press.
   */
  protected boolean handleKey(int keyAction, boolean repeated) {
    // First give priority to the command bar
    if (commandBar.keyPressed(keyAction, repeated))
      return true;

    // If still around, let the panel handle it
    if (panel.keyPressed(keyAction, repeated))
      return true;

    // An unhandled -5 key triggers the command bar's -8 action
    if (keyAction == -5) {
      if (commandBar.keyPressed(-8, false))
        return true;
    }

    return false;
  }

  protected void pointerPressed(int x, int y) {
    // Recorded before dispatch, so a later drag measures its distance from this press even when a
    // bar consumed the press.
    pointerY = y;

    if (titleBar.pointerPressed(x, y))
      return;

    if (commandBar.pointerPressed(x, y))
      return;

    panel.pointerPressed(x, y);
  }

  protected void pointerReleased(int x, int y) {
    if (titleBar.pointerReleased(x, y))
      return;

    if (commandBar.pointerReleased(x, y))
      return;

    panel.pointerReleased(x, y);
  }

  protected void pointerDragged(int x, int y) {
    // The drag must be more than a fiftieth of the view height away from the press point, e.g.
    // more than 6 pixels on a 320-pixel view; pointerY is not updated here, so the distance is
    // always measured from the press.
    if (Math.abs(y - pointerY) > viewHeight / 50)
      panel.pointerDragged(x, y);
  }

  public final void setListener(Notifier notifier) {
    listener = notifier;
  }

  /**
   * Shows the screen and notifies the listener only when it is not already current; otherwise it
   * just sets the transition direction. Full-screen mode is switched on first when
   * Platform.isSonyNotP900 reports true.
   */
  public final void makeCurrent(int direction) {
    // Check if I'm not *already* on screen
    if (display.getCurrent() != this) {
      if (Platform.isSonyNotP900())
        setFullScreenMode(true);
      display.setCurrent(this);

      notifyListener();
    }

    else
      transition.setDirection(direction);
  }

  /**
   * Invoked once the screen has been put on display.
   */
  public final void notifyListener() {
    // Reports state 12; the listener must have been set by setListener.
    listener.setState(12);
  }

  public final void redraw() {
    super.repaint();
  }

  public void setTitle(String title) {
    if (title != null)
      titleBar.setText(title);
  }

  /**
   * A non-null list fills the command bar items with 1000 as the second argument; otherwise the
   * left command becomes open with code 20. fromState 0, 1 and 2 set the right command to exit
   * (8), back (1) or done (1), and any other value leaves it unchanged.
   */
  public void showList(ObjectList list, int fromState, boolean showUp, boolean showDown, boolean searching) {
    // Update info about the list
    if (list != null)
      commandBar.setItems(list, 1000);
    else
      commandBar.setLeft(UiStrings.open, 20);

    // Right-hand command depends on the kind of screen
    switch (fromState) {
      case 0:
        commandBar.setRight(UiStrings.exit, 8);
        break;
      case 1:
        commandBar.setRight(UiStrings.back, 1);
        break;
      case 2:
        commandBar.setRight(UiStrings.done, 1);
        break;
    }

    // On touch screens the title bar shows the icon, and only there can the searching indicator be
    // switched on.
    if (Platform.touchScreen)
      titleBar.icon.setImage("icon.png", 4);

    titleBar.setScrollHints(showUp, showDown);
    titleBar.setSearching(searching && Platform.touchScreen);
  }

  /**
   * Does nothing while an Alert is already current, so a second alert does not replace the first;
   * the new alert stays until dismissed.
   */
  public static void showAlert(Display display, String text, AlertType type) {
    if (display.getCurrent() != null) {
      if (display.getCurrent() instanceof Alert)
        return;
    }

    Alert alert = new Alert("Workdesk", text, null, type);
    alert.setTimeout(Alert.FOREVER);

    display.setCurrent(alert);
  }

  /**
   * Levels 1 and 2 show modal alerts, and level 2 restores the title bar first. Level 3 puts the
   * text in the title bar with the flag true. Level 4 starts the spinner with the text or, with
   * null text, stops it and restores the title. Other levels are ignored.
   */
  public final void showNotice(int level, String text) {
    switch (level) {
      case 1:
        showAlert(display, text, AlertType.INFO);
        break;

      case 2:
        titleBar.refresh();
        showAlert(display, text, AlertType.ERROR);
        break;

      case 3:
        titleBar.showMessage(text, true);
        break;

      case 4:
        if (text == null) {
          titleBar.setSpinning(false);
          titleBar.refresh();
        }
        else {
          titleBar.setSpinning(true);
          titleBar.showMessage(text, false);
        }
        break;
    }
  }

  public final void setBusy(boolean busy, String text) {
    titleBar.setSpinning(busy);
    if (text == null)
      titleBar.refresh();
    else
      titleBar.showMessage(text, false);

    // Here the panel may still be unset, unlike in paint.
    if (panel != null)
      panel.setBusy(busy);
  }

  /**
   * The Yes or No answer goes to a CommandAdapter built around this screen; skipped while another
   * Alert is current.
   */
  public final void confirm(String message) {
    if (display.getCurrent() != null) {
      if (display.getCurrent() instanceof Alert)
        return;
    }

    Alert alert = new Alert("Confirm", message, null, AlertType.CONFIRMATION);
    alert.setTimeout(Alert.FOREVER);

    alert.addCommand(new Command("Yes", Command.OK, 1));
    alert.addCommand(new Command("No", Command.CANCEL, 1));
    alert.setCommandListener(new CommandAdapter(this));

    display.setCurrent(alert);
  }

  public final void showDialog(String message, String url) {    
    if (display.getCurrent() != null) {
      if (display.getCurrent() instanceof Alert)
        return;
    }

    // Default info alert, used for any message that matches none of the three known strings below.
    Alert alert = new Alert("Workdesk", message, null, AlertType.INFO);

    if (UiStrings.latestVersion.equals(message))
      alert = new Alert("Workdesk", message, null, AlertType.INFO);
    else if (UiStrings.appVersionRequired.equals(message)) {
      alert = new Alert("Workdesk", message, null, AlertType.WARNING);
      alert.addCommand(new Command("OK", Command.OK, 1));
      // A warning with a single OK command whose listener also receives the url.
      alert.setCommandListener(new ScreenCommandListener(this, this, url));
    }
    else if (UiStrings.newVersionAvailable.equals(message)) {
      alert = new Alert("Workdesk", message, null, AlertType.CONFIRMATION);
      alert.addCommand(new Command("Update", Command.OK, 1));
      alert.addCommand(new Command("Cancel", Command.CANCEL, 1));
      // An Update or Cancel confirmation; the url goes to ScreenCommandListener2.
      alert.setCommandListener(new ScreenCommandListener2(this, this, url));
    }

    // The timeout applies to whichever alert was chosen above.
    alert.setTimeout(Alert.FOREVER);
    display.setCurrent(alert);
  }
}
