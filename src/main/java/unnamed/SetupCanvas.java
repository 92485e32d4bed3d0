package unnamed;

import Evsavan.j2me.MainMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SetupCanvas extends Canvas {
    private static final String[] SETUP_LINES = {
        "Brightloop Setup",
        "PRESS the",
        "LEFT Menu Key",
        "or TOUCH screen",
    };
    
    private int canvasHeight;
    private MainMidlet midlet;
    
    
    public static void show(MainMidlet midlet) {
        final SetupCanvas canvas = new SetupCanvas();
        canvas.midlet = midlet;         
        if (Platform.isSonyNotP900()) {
            canvas.setFullScreenMode(true);
        }
        Display.getDisplay(midlet).setCurrent(canvas);
    }
    
    protected final void sizeChanged(int width, int height) {
        this.canvasHeight = height;
    }
    
    protected final void paint(Graphics g) {
        final int width = super.getWidth();
        final int height = Math.max(canvasHeight, super.getHeight());
        
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        
        final String[] lines = SETUP_LINES;
        g.setFont(Font.getDefaultFont());
        g.setColor(0x000000);
        final int lineHeight = g.getFont().getHeight();
        final int count = lines.length;
        int y = (height - count * lineHeight) / 2;
        for (int i = 0; i < count; i++) {
            g.drawString(lines[i], width / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += lineHeight;
        }
    }
    
    protected final void pointerPressed(int x, int y) {
        Platform.savePlatform((byte) -2);
        Platform.touchScreen = true;
        midlet.startApp();
    }
    
    protected final void keyPressed(int keyCode) {
        byte soft = 0;
        boolean isSoft = false;
        
        if ((keyCode == -21) ||
                (keyCode == 21) || (keyCode == -10)) {
        	soft = 4; 
        	isSoft = true;
        }
        else if (keyCode == -6) {
            soft = 5;
            isSoft = true;
        }
        
        if(isSoft) {
        	Platform.savePlatform(soft);
        	midlet.startApp();
        }
        else {
            Alert alert = new Alert("Key: " + keyCode, "Cannot identify your phone model.\r\n" 
                    + "Please Press the LEFT menu key", null, AlertType.ERROR);
            
            alert.setTimeout(Alert.FOREVER);
            
            Display.getDisplay(midlet).setCurrent(alert);
        }
    }
}
