package unnamed;

public interface ScreenHost {

	void show(Notifier listener);
	void setTitle(String newTitle);
	void setMode(int mode);
	void showList(ObjectList list, int fromState, boolean showUp, boolean showDown, boolean searching);
	void setCommand(int screenMode, String text);
	void showMessage(String message);
	void showDialog(String message, String url);
	void setBusy(boolean busy, String message);
}
