/*
 * Shows a list of name/value choices, single or multiple select, and filters it by text typed on
 * the keypad. Each key goes to T9Input first; refreshView then shows the typed query in the title
 * bar and filters the list. Choosing an item or pressing OK sends the selected values to the
 * listener with code 200. Cancel sets the listener's state to 201.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public final class ContactScreen extends BaseScreen {

	private ListView list;
	private ChoiceList choices;
	private T9Input keypad;

	public ContactScreen(Display display, String title) {
		super(display);
		this.list = new ListView(this);
		super.setPanel(this.list);
		this.keypad = new T9Input();
		super.commandBar.setLeft(UiStrings.ok, 1);
		super.commandBar.setRight(UiStrings.cancel, 2);
		super.titleBar.setText(title);
	}

	public final void showChoice(String value, NameValue[] items) {
		this.choices = new ChoiceList(value, items, false);
		this.list.setModel(this.choices);
	}

	public final void showMultiChoice(String value, NameValue[] items) {
		this.choices = new ChoiceList(value, items, true);
		this.list.setModel(this.choices);
	}

	/**
	 * A null query restores the title and makes the right command cancel (201); otherwise the
	 * title shows the query and the right command becomes clear (101), so the same soft key either
	 * leaves the screen or erases the filter.
	 */
	private void refreshView() {
		String query = this.keypad.getText();
		if (query == null) {
			super.titleBar.refresh();
			super.commandBar.setRight(UiStrings.cancel, 201);
		} else {
			super.titleBar.showMessage(query, false);
			super.commandBar.setRight(UiStrings.clear, 101);
		}
		this.list.applyFilter(query);
		redraw();
	}

	/**
	 * Key -7 always deletes one typed character. Key -6 also deletes while a query exists; with no
	 * query it sends the selection, as -2 does. Any other key goes to the base screen.
	 */
	protected final boolean handleKey(int keyCode, boolean longPress) {
		if (this.keypad.pressKey(keyCode, 1)) {
			refreshView();
			return true;
		}
		if (keyCode != -7
				&& (this.keypad.getText() == null || keyCode != -6)) {
			if (keyCode == -2 || keyCode == -6) {
				sendSelection();
				return true;
			}
			return super.handleKey(keyCode, longPress);
		}
		this.keypad.backspace();
		refreshView();
		return true;
	}

	public final void onEvent(Object sender, int action) {
		if (sender instanceof ListView && action == 1) {
			int selected = this.list.getSelectedId();
			// In single-select mode the selection is replaced and the model is set again so the
			// list shows the new mark; in multi-select mode only a repaint happens here.
			if (!this.choices.isMultiSelect()) {
				this.choices.select(selected);
				this.list.setModel(this.choices);
			}
			this.list.repaintList();
		} else if (sender instanceof CommandBar) {
			if (action == 1) {
				sendSelection();
			} else {
				// Codes 2 and 201 both cancel: 2 is the initial right command and 201 the one set
				// by refreshView when the query is empty.
				if (action == 2 || action == 201) {
					super.listener.setState(201);
				} else if (action == 101) {
					this.keypad.clear();
					refreshView();
				}
			}
		}
	}

	private void sendSelection() {
		super.listener.showMessage(200, this.choices.getSelectedValues());
	}

}
