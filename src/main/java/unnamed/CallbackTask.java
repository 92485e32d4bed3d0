package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class CallbackTask extends TimerTask
{
  private final TickListener target;
  private final Timer timer;

  CallbackTask(TickListener target, Timer timer)
  {
    this.target = target;
    this.timer = timer;
  }

  public final void run() {
    this.target.onTick(null);
    this.timer.cancel();
  }
}
