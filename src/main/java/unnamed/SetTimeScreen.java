package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Time editor: OK sends 200 with the time in milliseconds, Cancel sends 201.
 */
public final class SetTimeScreen extends BaseScreen {

	private TimeField model;

	public SetTimeScreen(Display display, String title, long millis) {
		super(display);
		this.model = new TimeField(millis);
		super.setPanel(new ListPicker(this, this.model));
		super.commandBar.setLeft(UiStrings.ok, 1);
		super.commandBar.setRight(UiStrings.cancel, 2);
		super.titleBar.setText(title);
	}

	public final void onEvent(Object sender, int id) {
		if (sender instanceof CommandBar) {
			if (id == 1)
				super.listener.showMessage(200, String.valueOf(this.model.getValue()));
			else if (id == 2)
				super.listener.setState(201);
		}
	}
}
