package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Message composer used when the phone cannot open a mailto: or sms: link:
 * Send sends 500 with the recipient and the text, Cancel sends 501.
 */
public final class SmsComposer implements CommandListener {

	private Display display;
	private Notifier listener;
	private String recipient;
	private TextBox box;

	public SmsComposer(Display display) {
		this.display = display;
	}

	public final void showForEmail(String email, Notifier listener) {
		show(email, listener);
	}

	public final void showForPhone(String phone, Notifier listener) {
		show(phone, listener);
	}

	private void show(String to, Notifier listener) {
		this.listener = listener;
		this.recipient = to;
		box = new TextBox(to, "", 1000, TextField.ANY);
		box.addCommand(new Command(UiStrings.send, Command.OK, 1));
		box.addCommand(new Command(UiStrings.cancel, Command.CANCEL, 1));
		box.setCommandListener(this);
		display.setCurrent(box);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK)
			listener.showMessageDetail(500, recipient, box.getString());
		else
			listener.setState(501);
	}
}
