package unnamed;

/**
 * Repeating trigger that notifies the controller each time the scheduled
 * interval elapses, as long as the interval is positive.
 */
final class DelayedTrigger implements TickListener {
    private int value;
    private boolean pending;
    private AppController target;

    DelayedTrigger(AppController target) {
        this.target = target;
    }

    public final void setValue(int value) {
        if (!this.pending && value > 0) {
            this.pending = true;
            AppInstaller.sendLater(this, value);
        }
        this.value = value;
    }

    public final void onTick(Object ctx) {
        this.target.showMessageDetail(3, null, null);
        this.pending = this.value > 0;
        if (this.pending) {
            AppInstaller.sendLater(this, this.value);
        }
    }
}
