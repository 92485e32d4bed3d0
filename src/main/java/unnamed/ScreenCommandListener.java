/*
 * Command handler that, on any command, shows a prepared next screen and then passes a URL to
 * AppInstaller.openUrlAndExit.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ScreenCommandListener
implements CommandListener {
  private BaseScreen screen;
  
  private final BaseScreen nextScreen;
  private final String url;
  
  ScreenCommandListener(BaseScreen screen, BaseScreen nextScreen, String url) {
    this.screen = screen;
    this.nextScreen = nextScreen;
    this.url = url;
  }
  
  /**
   * Ignores which command fired. The display switch happens before the URL call.
   */
  public final void commandAction(Command c, Displayable d) {
    screen.display.setCurrent(nextScreen);
    AppInstaller.openUrlAndExit(url);    
  }
}
