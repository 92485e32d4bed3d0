package Evsavan.j2me;

final class RunAlertTask
implements Runnable {
  private AppController outer;
  
  private final String key;
  private final String value;

  RunAlertTask(AppController outer, String key, String value) {
    this.outer = outer;
    this.key = key;
    this.value = value;
  }

  public final void run() {
    AppController.serviceOf(outer).setLabelValue(key, value);
}
}
