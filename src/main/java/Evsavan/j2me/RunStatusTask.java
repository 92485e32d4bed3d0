/*
 * Event-thread task that applies a queued busy flag and status text through the controller's
 * service.
 */
package Evsavan.j2me;

final class RunStatusTask
implements Runnable {
  private AppController outer;

  private final boolean busy;  
  private final String text;

  RunStatusTask(AppController outer, boolean busy, String text) {
    this.outer = outer;
    this.busy = busy;
    this.text = text;
  }

  public final void run() {
    AppController.serviceOf(outer).setBusy(busy, text);
}
}
