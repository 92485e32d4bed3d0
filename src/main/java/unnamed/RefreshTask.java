/*
 * Each time the Timer runs this task, it hands the callback to the TaskQueue with a null context
 * instead of calling it directly.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Bridge that adapts Timer-based ticks into a callback.
 */
final class RefreshTask extends TimerTask {
    private final TaskQueue queue;
    private final TickListener callback;

    RefreshTask(TaskQueue queue, TickListener callback) {
        this.queue = queue;
        this.callback = callback;
    }

    public final void run() {
        this.queue.enqueue(this.callback, null);
    }
}
