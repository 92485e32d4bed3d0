package Evsavan.j2me;

final class RunAlertTask
implements Runnable {
  private AppController outer;
  
  private final String title;
  private final String message;

  RunAlertTask(AppController outer, String title, String message) {
    this.outer = outer;
    this.title = title;
    this.message = message;
  }

  public final void run() {
    AppController.serviceOf(outer).showDialog(title, message);
}
}
