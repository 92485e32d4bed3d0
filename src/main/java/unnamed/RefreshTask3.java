package unnamed;

import java.util.TimerTask;

final class RefreshTask3 extends TimerTask
{
  private SpinnerWidget owner;

  public RefreshTask3(SpinnerWidget owner)
  {
    this.owner = owner;
  }

  public final void run() {
    this.owner.refresh();
  }
}
