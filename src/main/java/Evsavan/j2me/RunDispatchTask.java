package Evsavan.j2me;

import unnamed.AppUri;

final class RunDispatchTask
implements Runnable {
  private AppController outer;
  private final AppUri message;
  
  RunDispatchTask(AppController outer, AppUri message) {
    this.outer = outer;
    this.message = message;
  }
  
  public final void run() {
    AppController.serviceOf(outer).sendRequest(message);
  }
}
