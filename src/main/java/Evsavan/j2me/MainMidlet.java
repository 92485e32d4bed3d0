package Evsavan.j2me;

import javax.microedition.lcdui.Display;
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
    if (controller == null) {
      Display display;
      SplashCanvas.show(display = Display.getDisplay(this));              
      
      byte platform;
      if ((platform = Platform.detectPlatform()) == -1) {
        SetupCanvas.show(this);
        return;
      }

      SpinnerWidget.defaultAlign = 8;
      ViewLayout.titleFont = FontHolder.getFont(0, 0);
      ViewLayout.buttonFont = FontHolder.getFont(1, 8);
      ViewLayout.tabFont = FontHolder.getFont(0, 8);
      ViewLayout.smallFont = FontHolder.getFont(0, 8);
      ViewLayout.hasHeader = true;
      if (Platform.ready) {
        ViewLayout.headerFont = FontHolder.getFont(0, 0);
        ViewLayout.hasFooter = true;
        ListItemRenderer2.LAYOUT_STYLE = 2;
      }
      else {
        ViewLayout.headerFont = FontHolder.getFont(0, 8);
        ViewLayout.hasFooter = false;
        ListItemRenderer2.LAYOUT_STYLE = 1;        
      }
      ViewLayout.labelFont = FontHolder.getFont(0, 8);
      ViewLayout.menuFont = FontHolder.getFont(0, 0);      
      ViewLayout.bodyFont = FontHolder.getFont(0, 8);
      ViewLayout.fullscreen = false;
      
      ItemView.keepEmptyLinks = false;
      
      controller = new AppController();
      controller.initialize(this, display);
    }
  }
  
  public void pauseApp() { }
  
  public void destroyApp(boolean unconditional) {
    AppController2.shutdown();
  }
}
