package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ScreenCommandListener
implements CommandListener {
  private BaseScreen screen;
  
  private final BaseScreen nextScreen;
  private final String message;
  
  ScreenCommandListener(BaseScreen screen, BaseScreen nextScreen, String message) {
    this.screen = screen;
    this.nextScreen = nextScreen;
    this.message = message;
  }
  
  public final void commandAction(Command c, Displayable d) {
    screen.display.setCurrent(nextScreen);
    AppInstaller.openUrlAndExit(message);    
  }
}
