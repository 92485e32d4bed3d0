/** Compile-time stand-in for the JSR-135 VideoControl, which MicroEmulator lacks. */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	byte[] getSnapshot(String imageType) throws MediaException;
}
