package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Splash screen showing splash.png centered on a white background.
 */
public final class SplashCanvas extends Canvas {
    private SpriteImage splashImage;

    private int height;

    protected SplashCanvas() {
        // Set here, at construction, so it is already known when paint reads it.
        if(hasPointerEvents()) {
            Platform.touchScreen = true;
        }
    }

	public static void show(Display display) {
        Canvas splashCanvas = new SplashCanvas();

        if(Platform.isSonyNotP900()) {
            splashCanvas.setFullScreenMode(true);
        }
		display.setCurrent(splashCanvas);
	}

    /**
     * Called upon a size change of the canvas. Keeps the new height.
     */
    protected final void sizeChanged(int w, int h) {
        this.height = h;
    }

    /**
     * The paint method of that Canvas.
     */
    protected final void paint(Graphics graphics) {
        int width = super.getWidth();
        // The larger of the height from the last size change and the current height.
        int height = Math.max(this.height, super.getHeight());

        // The layout is initialised only on canvases at least 360 wide, and only once the height
        // from the size change is at least the current height.
        if(width >= 360 && this.height >= height) {
            ViewLayout.initOnce();

            if(Platform.touchScreen) {
                DragScrollBar.barWidth = 10;
            }
        }

        Painter painter = new Painter(graphics);

        graphics.setColor(0xffffff);
        graphics.fillRect(0,0, width, height); // fill in background

        // prepare image
        if(this.splashImage == null)
            this.splashImage = SpriteImage.getCached("splash.png");

        // draw splash image in center of screen
        painter.drawImage(this.splashImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
    }
}
