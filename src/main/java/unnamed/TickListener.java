/*
 * Single-method callback; OutboxSender implements it and passes itself to
 * AppInstaller.scheduleAfter.
 */
package unnamed;

public interface TickListener {
    void onTick(Object o);
}
