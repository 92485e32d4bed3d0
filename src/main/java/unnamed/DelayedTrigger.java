package unnamed;

/**
 * Repeating trigger that notifies the controller each time the scheduled
 * interval elapses, as long as the interval is positive.
 */
final class DelayedTrigger implements TickListener {
    private int value;
    private AppController target;

    DelayedTrigger(AppController target) {
        this.target = target;
    }

    public final void setValue(int value) {
        if (this.value == 0 && value > 0) {
            AppInstaller.sendLater(this, value);
        }
        this.value = value;
    }

    public final void onTick(Object ctx) {
        this.target.showMessageDetail(3, null, null);
        if (this.value > 0) {
            AppInstaller.sendLater(this, this.value);
        }
    }
}
