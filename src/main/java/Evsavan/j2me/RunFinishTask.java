/*
 * Event-thread task that asks the controller's service to reload the current page.
 */
package Evsavan.j2me;

final class RunFinishTask
implements Runnable {
  private AppController outer;
  
  RunFinishTask(AppController outer) {
    this.outer = outer;
  }
  
  public final void run() {
    AppController.serviceOf(outer).reloadPage();
  }
}
