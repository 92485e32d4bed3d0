/*
 * Handles a command by switching the display to a fixed target screen, and for OK commands it then
 * passes the stored URL to AppInstaller.openUrlAndExit.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ScreenCommandListener2 implements CommandListener {
	
	private BaseScreen baseScreen;
	private final BaseScreen target;
	private final String url;

	/**
	 * @param from source
	 * @param to destination
	 */
	ScreenCommandListener2(BaseScreen from, BaseScreen to, String url) {

		this.baseScreen = from;
		this.target = to;
		this.url = url;
	}

	public final void commandAction(Command command, Displayable displayable) {
		// The screen switch happens for every command type, before the OK check.
		this.baseScreen.display.setCurrent(this.target);
		if (command.getCommandType() == Command.OK) {

			AppInstaller.openUrlAndExit(this.url);
		}
	}
}
