package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text and number editor: OK sends 200 with the text, Cancel sends 201.
 */
public final class InputPrompt implements CommandListener {

	private Display display;
	private Notifier listener;
	private TextBox box;

	public InputPrompt(Display display, Notifier listener) {
		this.display = display;
		this.listener = listener;
	}

	public final void showInput(String title, String text, int type) {
		int constraints = TextField.ANY;
		if (type == 7)
			constraints = TextField.NUMERIC;
		else if (type == 8)
			constraints = TextField.DECIMAL;
		else if (type == 9)
			constraints = TextField.EMAILADDR;
		else if (type == 10)
			constraints = TextField.PHONENUMBER;
		else if (type == 16)
			constraints = TextField.PASSWORD;
		else if (type == 18)
			constraints = TextField.URL;
		if (text == null)
			text = "";
		box = new TextBox(title, "", Math.max(1000, text.length()), constraints);
		try {
			box.setString(text);
		} catch (IllegalArgumentException e) {
		}
		box.addCommand(new Command(UiStrings.ok, Command.OK, 1));
		box.addCommand(new Command(UiStrings.cancel, Command.CANCEL, 1));
		box.setCommandListener(this);
		display.setCurrent(box);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK)
			listener.showMessage(200, box.getString());
		else
			listener.setState(201);
	}
}
