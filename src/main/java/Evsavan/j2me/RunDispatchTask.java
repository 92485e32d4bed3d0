/*
 * Event-thread task that hands a queued AppUri to the controller's service for navigation.
 */
package Evsavan.j2me;

import unnamed.AppUri;

final class RunDispatchTask
implements Runnable {
  private AppController outer;
  private final AppUri uri;
  
  RunDispatchTask(AppController outer, AppUri uri) {
    this.outer = outer;
    this.uri = uri;
  }
  
  public final void run() {
    AppController.serviceOf(outer).navigate(uri);
  }
}
