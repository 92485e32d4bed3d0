/*
 * Connects view callbacks to the service object of the same simple name in package unnamed.
 * initialize builds that service and a session object, links them, and asks for the first refresh.
 * Page, prompt, email, SMS, camera and home requests go straight to the service. Busy state,
 * notices, dialogs, deferred home, screen refresh, navigation and reload are wrapped in small
 * Runnable tasks and queued with Display.callSerially, so they run one at a time on the UI event
 * thread. The tasks reach the private service through serviceOf.
 */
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
  /**
   * Created in initialize and read by every forwarding method, directly or through the posted
   * tasks.
   */
  private unnamed.AppController service;
  private AppController2 ui;
  private Display display;

  /**
   * Must run before any other method, because service and display stay null until here. The
   * service receives the session through setSession before ui.refresh(true) is requested.
   */
  public final void initialize(MIDlet midlet, Display display) {
    this.display = display;

    AppInstaller.setMidlet(midlet);
    
    service = new unnamed.AppController(new SearchTarget(display), new Scheduler(display));
    ui = new AppController2(this);
    service.setSession(ui);
    
    AppLoader.autoUpdate = false;    
    ui.refresh(true);
  }

  public final void showPage(PageState page, int direction) {
    service.showItem(page, direction);
  }

  public final void confirm(String message) {
    service.confirm(message);
  }

  public final void showPasscode(int mode) {
    service.showPasscode(mode);
  }

  public final void editValue(String caption, String value, int type, String style) {
    service.editValue(caption, value, type, style);
  }
  
  public final void editChoice(String caption, String value, int type, String options) {
    service.editChoice(caption, value, type, options);
  }
  
  public final void openEmail(String address) {
    service.openEmail(address);
  }

  public final void openSms(String number) {
    service.openSms(number);
  }
  
  public final void goHome() {
    service.goHome();
  }

  /**
   * Does not call the service here: the task runs later on the event thread through callSerially,
   * as do the next six methods.
   */
  public final void setBusy(boolean busy, String message) {
    display.callSerially(new RunStatusTask(this, busy, message));
  }

  public final void showNotice(int level, String message) {
    display.callSerially(new RunErrorTask(this, level, message));
  }

  public final void showDialog(String message, String url) {
    display.callSerially(new RunAlertTask(this, message, url));
  }

  public final void goHomeLater() {
    display.callSerially(new RunResetTask(this));
  }

  public final void refreshScreen() {
    display.callSerially(new RunCancelTask(this));
  }

  public final void navigate(AppUri uri) {
    display.callSerially(new RunDispatchTask(this, uri));
  }
  
  public final void reloadPage() {
    display.callSerially(new RunFinishTask(this));
  }

  public final void openCamera() {
    service.openCamera();
  }
  
  /**
   * Package-level accessor so each Run*Task class can reach the private service when it runs.
   */
  static unnamed.AppController serviceOf(AppController app) {
    return app.service;
  }
}
