package unnamed;

/**
 * Receives the events of the screens.
 */
public interface Notifier {

	void setState(int code);

	void showMessage(int code, Object arg);

	void showMessageDetail(int code, Object arg, Object detail);
}
