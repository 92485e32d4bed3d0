/*
 * Event-thread task that sends the controller's service to its home screen.
 */
package Evsavan.j2me;

final class RunResetTask
implements Runnable {
  private AppController outer;
  
  RunResetTask(AppController outer) {
    this.outer = outer;
  }
  
  public final void run() {
    AppController.serviceOf(outer).goHome();
  }
}
