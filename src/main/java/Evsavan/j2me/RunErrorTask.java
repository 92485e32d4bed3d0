package Evsavan.j2me;

final class RunErrorTask
implements Runnable {
  private AppController outer;
  
  private final int kind;
  private final String text;

  RunErrorTask(AppController outer, int kind, String text) {
    this.outer = outer;
    this.kind = kind;
    this.text = text;
  }

  public final void run() {
    AppController.serviceOf(outer).showNotice(kind, text);
}
}
