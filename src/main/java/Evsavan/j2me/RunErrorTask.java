/*
 * Event-thread task that delivers a notice level and text to the controller's service.
 */
package Evsavan.j2me;

final class RunErrorTask
implements Runnable {
  private AppController outer;
  
  private final int level;
  private final String text;

  RunErrorTask(AppController outer, int level, String text) {
    this.outer = outer;
    this.level = level;
    this.text = text;
  }

  public final void run() {
    AppController.serviceOf(outer).showNotice(level, text);
}
}
