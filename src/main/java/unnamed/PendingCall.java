/*
 * Holds a listener and one argument so that run() can later pass that argument to the listener's
 * onTick.
 */
package unnamed;

final class PendingCall {
    private TickListener listener;
    private Object argument;
    
    public PendingCall(TickListener tickListener, Object obj) {
        this.listener = tickListener;
        this.argument = obj;
    }
    
    public final void run() {
        this.listener.onTick(this.argument);
    }
}
