/*
 * Event-thread task that passes a dialog message and its URL to the controller's service.
 */
package Evsavan.j2me;

final class RunAlertTask
implements Runnable {
  private AppController outer;
  
  private final String message;
  private final String url;

  RunAlertTask(AppController outer, String message, String url) {
    this.outer = outer;
    this.message = message;
    this.url = url;
  }

  public final void run() {
    AppController.serviceOf(outer).showDialog(message, url);
}
}
