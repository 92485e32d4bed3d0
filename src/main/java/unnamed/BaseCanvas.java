/*
 * Abstract Canvas base with an overridable onEvent hook that ignores events by default.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas {
   public void onEvent(Object sender, int event) {
   }
}
