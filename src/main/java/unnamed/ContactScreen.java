package unnamed;

import javax.microedition.lcdui.Display;

public final class ContactScreen extends BaseScreen {

	private ListView handler;
	private ChoiceList entry;
	private T9Input login;

	public ContactScreen(Display display, String title) {
		super(display);
		this.handler = new ListView(this);
		super.setPanel(this.handler);
		this.login = new T9Input();
		super.commandBar.setLeft(UiStrings.ok, 1);
		super.commandBar.setRight(UiStrings.cancel, 2);
		super.titleBar.setText(title);
	}

	public final void showContacts(String title, NameValue[] items) {
		this.entry = new ChoiceList(title, items, false);
		this.handler.setModel(this.entry);
	}

	public final void showEditableContacts(String title, NameValue[] items) {
		this.entry = new ChoiceList(title, items, true);
		this.handler.setModel(this.entry);
	}

	private void refreshView() {
		String query;
		if ((query = this.login.getText()) == null) {
			super.titleBar.refresh();
			super.commandBar.setRight(UiStrings.cancel, 201);
		} else {
			super.titleBar.showMessage(query, false);
			super.commandBar.setRight(UiStrings.clear, 101);
		}
		this.handler.applyFilter(query);
		redraw();
	}

	protected final boolean handleKey(int keyCode, boolean longPress) {
		if (this.login.pressKey(keyCode, 1)) {
			refreshView();
			return true;
		}
		if (keyCode != -7
				&& (this.login.getText() == null || keyCode != -6)) {
			if (keyCode == -2 || keyCode == -6) {
				sendSelection();
				return true;
			}
			return super.handleKey(keyCode, longPress);
		}
		this.login.backspace();
		refreshView();
		return true;
	}

	public final void setItem(Object item, int action) {
		if (item instanceof ListView && action == 1) {
			int selected = this.handler.getSelectedId();
			ContactScreen self = this;
			if (!this.entry.isMultiSelect()) {
				self.entry.select(selected);
				self.handler.setModel(self.entry);
			}
			self.handler.repaintList();
		} else if (item instanceof CommandBar) {
			if (action == 1) {
				sendSelection();
			} else {
				if (action == 2 || action == 201) {
					ContactScreen self = this;
					super.listener.setState(201);
				} else if (action == 101) {
					this.login.clear();
					refreshView();
				}
			}
		}
	}

	private void sendSelection() {
		String values = this.entry.getSelectedValues();
		super.listener.showMessage(200, values);
	}

}
