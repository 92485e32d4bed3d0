package Evsavan.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController2;
import unnamed.AppEngine;
import unnamed.AppInstaller;
import unnamed.AppLoader;
import unnamed.AppUri;
import unnamed.PageState;
import unnamed.Scheduler;
import unnamed.SearchTarget;
import unnamed.ViewListener;

public final class AppController
implements ViewListener {
  private AppEngine service;
  private AppController2 ui;
  private Display display;

  public final void initialize(MIDlet midlet, Display display) {
    this.display = display;

    AppInstaller.install(midlet);
    
    SearchTarget searchTarget;
    Scheduler scheduler;
    service = new AppEngine(
      searchTarget = new SearchTarget(display), 
      scheduler = new Scheduler(display));
    ui = new AppController2(this);
    service.setSession(ui);
    
    AppLoader.autoUpdate = false;    
    ui.updateView(true);
  }

  public final void showScreen(PageState page, int selectedIndex) {
    service.showItem(page, selectedIndex);
  }

  public final void showMessage(String message) {
    service.showText(message);
  }

  public final void showStatus(int selectedIndex) {
    service.setSelectedIndex(selectedIndex);
  }

  public final void sendRequest(String command, String selectedId, int cmdFlags, String refId) {
    service.dispatchCommand(command, selectedId, cmdFlags, refId);
  }
  
  public final void sendRequestWithBody(String command, String sessionId, int cmdFlags, String platform) {
    service.dispatchMultiCommand(command, sessionId, cmdFlags, platform);
  }
  
  public final void deleteRecord(String id) {
    service.sendAsync(id);
  }

  public final void loadRecord(String id) {
    service.removeRecord(id);
  }
  
  public final void reload() {
    service.navigateBack();
  }

  public final void setStatusLater(boolean busy, String message) {
    display.callSerially(new RunStatusTask(this, busy, message));
  }

  public final void showErrorLater(int index, String message) {
    display.callSerially(new RunErrorTask(this, index, message));
  }

  public final void showAlertLater(String title, String body) {
    display.callSerially(new RunAlertTask(this, title, body));
  }

  public final void navigateBackLater() {
    display.callSerially(new RunResetTask(this));
  }

  public final void refreshLater() {
    display.callSerially(new RunCancelTask(this));
  }

  public final void dispatchLater(AppUri message) {
    display.callSerially(new RunDispatchTask(this, message));
  }
  
  public final void resumeLater() {
    display.callSerially(new RunFinishTask(this));
  }

  public final void stop() {
    service.flushQueue();
  }
  
  static AppEngine serviceOf(AppController app) {
    return app.service;
  }
}
