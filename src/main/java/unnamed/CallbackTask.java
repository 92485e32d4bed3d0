package unnamed;

import java.util.TimerTask;

final class CallbackTask extends TimerTask
{
  private final TickListener target;

  CallbackTask(TickListener target)
  {
    this.target = target;
  }

  public final void run() {
    this.target.onTick(null);
  }
}
