package unnamed;

public interface ScreenHost {

	void show(Notifier listener);
	void setTitle(String newTitle);
	void setMode(int mode);
	void showList(ObjectList list, int setIndex, boolean setTop, boolean changeListSelect, boolean afterSelectContact);
	void setCommand(int commandIndex, String commandName);
	void showMessage(String dialogOption);
	void showDialog(String dialogTitle, String dialogMessage);
	void setBusy(boolean busy, String message);
}
