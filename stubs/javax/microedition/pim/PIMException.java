/** Stand-in for the JSR-75 PIMException, which MicroEmulator lacks. */
package javax.microedition.pim;

public class PIMException extends Exception {

	private int reason;

	public PIMException(String message, int reason) {
		super(message);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
