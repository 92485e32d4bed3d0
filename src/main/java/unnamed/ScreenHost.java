/*
 * Operations a screen container offers its controller: setting the listener and title, switching
 * screens, and showing lists, notices, confirmations, dialogs and a busy indicator.
 */
package unnamed;

public interface ScreenHost {

	void setListener(Notifier listener);
	void setTitle(String newTitle);
	void makeCurrent(int direction);
	void showList(ObjectList list, int fromState, boolean showUp, boolean showDown, boolean searching);
	void showNotice(int level, String text);
	void confirm(String message);
	void showDialog(String message, String url);
	void setBusy(boolean busy, String message);
}
