package unnamed;

import java.util.TimerTask;

/**
 * Bridge that adapts Timer-based ticks into a callback.
 */
final class RefreshTask extends TimerTask {
    private final TickListener callback;

    RefreshTask(TaskQueue queue, TickListener callback) {
        this.callback = callback;
    }

    public final void run() {
        this.callback.onTick(null);
    }
}
