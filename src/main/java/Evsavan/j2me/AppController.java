package Evsavan.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController2;
import unnamed.AppInstaller;
import unnamed.AppLoader;
import unnamed.AppUri;
import unnamed.PageState;
import unnamed.Scheduler;
import unnamed.SearchTarget;
import unnamed.ViewListener;

public final class AppController
implements ViewListener {
  private unnamed.AppController service;
  private AppController2 ui;
  private Display display;

  public final void initialize(MIDlet midlet, Display display) {
    this.display = display;

    AppInstaller.setMidlet(midlet);
    
    service = new unnamed.AppController(new SearchTarget(display), new Scheduler(display));
    ui = new AppController2(this);
    service.setSession(ui);
    
    AppLoader.autoUpdate = false;    
    ui.refresh(true);
  }

  public final void showPage(PageState page, int selectedIndex) {
    service.showItem(page, selectedIndex);
  }

  public final void showMessage(String message) {
    service.showText(message);
  }

  public final void setMode(int mode) {
    service.showPasscode(mode);
  }

  public final void showLink(String caption, String value, int type, String style) {
    service.dispatchCommand(caption, value, type, style);
  }
  
  public final void showLinkInBackground(String caption, String value, int type, String options) {
    service.dispatchMultiCommand(caption, value, type, options);
  }
  
  public final void showAlert(String address) {
    service.openEmail(address);
  }

  public final void setTitle(String number) {
    service.openSms(number);
  }
  
  public final void clearScreen() {
    service.goHome();
  }

  public final void setBusy(boolean busy, String message) {
    display.callSerially(new RunStatusTask(this, busy, message));
  }

  public final void setCommand(int level, String message) {
    display.callSerially(new RunErrorTask(this, level, message));
  }

  public final void showDialog(String title, String body) {
    display.callSerially(new RunAlertTask(this, title, body));
  }

  public final void clearBusy() {
    display.callSerially(new RunResetTask(this));
  }

  public final void redraw() {
    display.callSerially(new RunCancelTask(this));
  }

  public final void navigate(AppUri uri) {
    display.callSerially(new RunDispatchTask(this, uri));
  }
  
  public final void finish() {
    display.callSerially(new RunFinishTask(this));
  }

  public final void exit() {
    service.openCamera();
  }
  
  static unnamed.AppController serviceOf(AppController app) {
    return app.service;
  }
}
