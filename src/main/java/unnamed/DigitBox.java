package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Boxes for the digits of a passcode, typed on the keypad and shown masked.
 */
public final class DigitBox extends Widget {

	private final int size;
	private final StringBuffer digits = new StringBuffer();
	private int okEvent;
	private int cancelEvent;
	private boolean autoConfirm;

	public DigitBox(BaseCanvas canvas, int size) {
		super(canvas);
		this.size = size;
	}

	/** Sets the events sent when the code is complete and when it is cancelled. */
	public final void setCodes(int okEvent, int cancelEvent) {
		this.okEvent = okEvent;
		this.cancelEvent = cancelEvent;
	}

	/** Sends the ok event as soon as the last digit is typed. */
	public final void setAutoConfirm(boolean autoConfirm) {
		this.autoConfirm = autoConfirm;
	}

	public final void clearDigits() {
		digits.setLength(0);
		repaint();
	}

	/** The typed digits, or null if none. */
	public final String getValue() {
		return digits.length() == 0 ? null : digits.toString();
	}

	public final void paint(Painter g, int x, int y) {
		this.x = x;
		this.y = y;
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, width, height);
		FontHolder f = ViewLayout.titleFont;
		int box = f.font.getHeight() + 2 * ViewLayout.cellSpacing;
		int left = x + (width - size * box - (size - 1) * ViewLayout.cellSpacing) / 2;
		int top = y + (height - box) / 2;
		g.setFont(f);
		for (int i = 0; i < size; i++) {
			int bx = left + i * (box + ViewLayout.cellSpacing);
			(i == digits.length() ? FrameStyle.HIGHLIGHT : FrameStyle.ALERT).drawStripes(g, bx, top, box, box);
			g.setColor(0x7B7B7B);
			g.drawRect(bx, top, box, box);
			if (i < digits.length()) {
				g.setColor(0);
				g.drawString("*", bx + box / 2, top + ViewLayout.cellSpacing, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	public final boolean keyPressed(int key, boolean repeated) {
		if (key >= '0' && key <= '9') {
			if (digits.length() < size) {
				digits.append((char) key);
				repaint();
				if (autoConfirm && digits.length() == size)
					canvas.onEvent(this, okEvent);
			}
			return true;
		}
		if (key == -7) {
			if (digits.length() > 0) {
				digits.setLength(digits.length() - 1);
				repaint();
			} else {
				canvas.onEvent(this, cancelEvent);
			}
			return true;
		}
		return false;
	}

	public final boolean pointerPressed(int x, int y) {
		return false;
	}

	public final boolean pointerReleased(int x, int y) {
		return false;
	}

	public final boolean pointerDragged(int x, int y) {
		return false;
	}
}
