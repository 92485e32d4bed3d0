package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangular part of a screen that paints itself and answers keys and pointer events.
 */
public abstract class Widget {

	protected BaseCanvas canvas;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected FontHolder font;

	protected Widget(BaseCanvas canvas) {
		this.canvas = canvas;
	}

	public void layout(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public void setFont(FontHolder font) {
		this.font = font;
	}

	public final void repaint() {
		canvas.repaint();
	}

	public final boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public void setBusy(boolean busy) {
	}

	protected final void drawMessage(Painter g, String text) {
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		g.setFont(ViewLayout.titleFont);
		g.drawString(text, x + width / 2, y + (height - ViewLayout.titleFont.font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
	}

	public abstract void paint(Painter g, int x, int y);

	public abstract boolean keyPressed(int key, boolean repeated);

	public abstract boolean pointerPressed(int x, int y);

	public abstract boolean pointerReleased(int x, int y);

	public abstract boolean pointerDragged(int x, int y);
}
