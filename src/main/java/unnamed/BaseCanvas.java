package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas {
   public void setItem(Object sender, int event) {
   }
}
