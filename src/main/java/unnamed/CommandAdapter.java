/*
 * Turns an LCDUI command on the screen into a state change on the screen's listener: an OK command
 * sets state 202, and every other command type sets 203.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandAdapter implements CommandListener {

    private BaseScreen screen;

    CommandAdapter(BaseScreen screen) {
        this.screen = screen;
    }

    public final void commandAction(Command c, Displayable d) {
    	if(c.getCommandType() == Command.OK) {
            this.screen.listener.setState(202);
    	} else {
    	    this.screen.listener.setState(203);
    	}
    }
}
