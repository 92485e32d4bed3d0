package Evsavan.j2me;

final class RunErrorTask
implements Runnable {
  private AppController outer;
  
  private final int code;
  private final String text;

  RunErrorTask(AppController outer, int code, String text) {
    this.outer = outer;
    this.code = code;
    this.text = text;
  }

  public final void run() {
    AppController.serviceOf(outer).setFieldValue(code, text);
}
}
