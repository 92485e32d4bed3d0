/*
 * Shows a still image scaled to fit on a black background, or a centered status message on white.
 * State 0 paints the loading text and state 1 paints the decoded image. State 2 paints the
 * cannot-display text, and any other state paints nothing. Every input handler returns false, so
 * the widget never reports an event as handled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Widget for displaying still images.
 */
public final class ImageWidget extends Widget {
    private SpriteImage image;
    private int state = 0;

    public ImageWidget(BaseCanvas canvas) {
        super(canvas);
    }

    /**
     * A null array clears the image and returns the widget to the loading message.
     */
    public final void setImageData(byte[] raw) {
        if (raw != null) {
            this.state = 1;
            this.image = SpriteImage.fromBytes(raw);
        } else {
            this.image = null;
            this.state = 0;
        }
    }

    public final void paint(Painter g, int x, int y) {
        switch (this.state) {
            case 0:
                this.drawMessage(g, x, y, "Loading Image...");
                return;
            case 1:
                g.setColor(0);
                g.fillRect(x, y, width, height);
                // The black fill fills the margins that remain when the image's aspect ratio
                // differs from the widget's.
                FrameStyle.drawImageFit(this.image, g, x, y, width, height);
                return;
            case 2:
                this.drawMessage(g, x, y, "Cannot Display Image");
            default:
                return;
        }
    }

    private void drawMessage(Painter g, int x, int y, String text) {
        // The text is centered horizontally on the widget's midpoint and anchored at its vertical
        // midpoint.
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        g.setColor(16777215);
        g.fillRect(x, y, width, height);
        g.setColor(0);
        g.setFont(ViewLayout.titleFont);
        g.drawString(text, centerX, centerY, Graphics.HCENTER);
    }

    public final boolean keyPressed(int code, boolean repeat) {
        return false;
    }

    public final boolean pointerDragged(int x, int y) {
        return false;
    }

    public final boolean pointerPressed(int x, int y) {
        return false;
    }

    public final boolean pointerReleased(int x, int y) {
        return false;
    }
}
