/*
 * Event-thread task that asks the controller's service to refresh the screen.
 */
package Evsavan.j2me;

final class RunCancelTask
implements Runnable {
  private AppController outer;
  
  RunCancelTask(AppController outer) {
    this.outer = outer;
  }
  
  public final void run() {
    AppController.serviceOf(outer).refreshScreen();
  }
}
