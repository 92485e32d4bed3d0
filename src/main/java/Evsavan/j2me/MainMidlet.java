/*
 * MIDlet entry point. startApp shows a splash, checks the platform, sets shared static fonts and
 * layout flags, then creates and initializes the single AppController. destroyApp shuts the
 * session class down.
 */
package Evsavan.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController2;
import unnamed.FontHolder;
import unnamed.ItemView;
import unnamed.ListItemRenderer2;
import unnamed.Platform;
import unnamed.SetupCanvas;
import unnamed.SplashCanvas;
import unnamed.SpinnerWidget;
import unnamed.ViewLayout;

public class MainMidlet 
extends MIDlet {
  private AppController controller;
  
  public void startApp() {
    // startApp can be called again after a pause, and this null check keeps setup to one pass. If
    // platform detection returns -1, controller stays null, so the next startApp shows the splash
    // and tries detection again.
    if (controller == null) {
      Display display = Display.getDisplay(this);
      SplashCanvas.show(display);              
      
      if (Platform.detectPlatform() == -1) {
        SetupCanvas.show(this);
        return;
      }

      // These statics are set before controller.initialize runs, so anything that initialize
      // builds sees them.
      SpinnerWidget.defaultAlign = Graphics.RIGHT;
      ViewLayout.titleFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      ViewLayout.buttonFont = FontHolder.getFont(Font.STYLE_BOLD, Font.SIZE_SMALL);
      ViewLayout.tabFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
      ViewLayout.smallFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
      ViewLayout.hasHeader = true;
      // Touch screens get a medium header font, a footer and list layout style 2. Keypad devices
      // get a small header font, no footer and style 1.
      if (Platform.touchScreen) {
        ViewLayout.headerFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        ViewLayout.hasFooter = true;
        ListItemRenderer2.LAYOUT_STYLE = 2;
      }
      else {
        ViewLayout.headerFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
        ViewLayout.hasFooter = false;
        ListItemRenderer2.LAYOUT_STYLE = 1;        
      }
      ViewLayout.labelFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
      ViewLayout.menuFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);      
      ViewLayout.bodyFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
      ViewLayout.fullscreen = false;
      
      ItemView.keepEmptyLinks = false;
      
      controller = new AppController();
      controller.initialize(this, display);
    }
  }
  
  public void pauseApp() { }
  
  /**
   * Shuts down whatever the value of unconditional, so destruction is never refused.
   */
  public void destroyApp(boolean unconditional) {
    AppController2.shutdown();
  }
}
