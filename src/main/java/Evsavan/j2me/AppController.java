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

  public final void setMode(int selectedIndex) {
    service.setSelectedIndex(selectedIndex);
  }

  public final void showLink(String command, String selectedId, int cmdFlags, String refId) {
    service.dispatchCommand(command, selectedId, cmdFlags, refId);
  }
  
  public final void showLinkInBackground(String command, String sessionId, int cmdFlags, String platform) {
    service.dispatchMultiCommand(command, sessionId, cmdFlags, platform);
  }
  
  public final void showAlert(String id) {
    service.sendAsync(id);
  }

  public final void setTitle(String id) {
    service.removeRecord(id);
  }
  
  public final void clearScreen() {
    service.navigateBack();
  }

  public final void setBusy(boolean busy, String message) {
    display.callSerially(new RunStatusTask(this, busy, message));
  }

  public final void setCommand(int index, String message) {
    display.callSerially(new RunErrorTask(this, index, message));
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

  public final void navigate(AppUri message) {
    display.callSerially(new RunDispatchTask(this, message));
  }
  
  public final void finish() {
    display.callSerially(new RunFinishTask(this));
  }

  public final void exit() {
    service.flushQueue();
  }
  
  static unnamed.AppController serviceOf(AppController app) {
    return app.service;
  }
}
