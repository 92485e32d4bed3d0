package unnamed;

/**
 * Repeating trigger that notifies the controller each time the scheduled
 * interval elapses, as long as the interval is positive.
 */
final class DelayedTrigger implements TickListener {
    private int seconds;
    private boolean pending;
    private AppController target;

    DelayedTrigger(AppController target) {
        this.target = target;
    }

    public final void setInterval(int seconds) {
        // The pending flag stops a second schedule while one is already queued; a later interval
        // change only takes effect at the next tick.
        if (!this.pending && seconds > 0) {
            this.pending = true;
            AppInstaller.sendLater(this, seconds);
        }
        this.seconds = seconds;
    }

    public final void onTick(Object ctx) {
        this.target.showMessageDetail(3, null, null);
        // A zero or negative interval ends the repeat after this tick.
        this.pending = this.seconds > 0;
        if (this.pending) {
            AppInstaller.sendLater(this, this.seconds);
        }
    }
}
