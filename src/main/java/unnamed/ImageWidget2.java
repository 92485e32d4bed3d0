package unnamed;

/**
 * Image widget, optionally linked to a target.<br>
 */
public final class ImageWidget2 extends Widget {

	/** Target to be notified on click */
	private int linkTarget;
	
	/** Image to draw */
	private SpriteImage image;

	/**
	 * Create a new instance of <code>ImageWidget2</code>.
	 * @param window window where this component belongs.
	 */
	public ImageWidget2(BaseCanvas window) {
		super(window);
	}

	/**
	 * Set this image to use.
	 */
	public final void setImage(String src, int linkTarget) {
		this.linkTarget = linkTarget;
		
		if (src != null) {
			this.image = SpriteImage.getCached(src);
		} else {
			this.image = null;
		}
		
		// Layout size follows the image. With a null src or no image returned, the widget is laid
		// out as 0 by 0.
		if (this.image != null) {
			layout(this.image.getWidth(), this.image.getHeight());
		} else {
			layout(0, 0);
		}
	}
	
	/**
	 * Paint widget.
	 * @param g painter object
	 * @param x absolute left edge of painting area
	 * @param y absolute top edge of painting area
	 */
	public final void paint(Painter g, int x, int y) {
		// With no image nothing is drawn, and x and y keep their previous values.
		if (this.image == null) {
			return;
		}

		this.x = x;
		this.y = y;
		if (image != null) {
			// draw image
			g.drawImage(image, x, y, 0);
		}
	}
	
	/**
	 * Keys are not handled here.
	 */
	public final boolean keyPressed(int key, boolean repeated) {
		return false;
	}

	/**
	 * A press is taken; always <code>true</code>.
	 */
	public final boolean pointerPressed(int x, int y) {
		return true;
	}

	/**
	 * Handle input on widget using pointer
	 * @return <code>true</code> if the link target was executed
	 */
	public final boolean pointerReleased(int x, int y) {
		// A linkTarget of 0 means no link, and the release is then not consumed.
		if (linkTarget != 0 && contains(x, y)) {
			// execute target event
			canvas.onEvent(this, linkTarget);
			return true;
		}
		return false;
	}

	public final boolean pointerDragged(int x, int y) {
		return false;
	}
	
} // end of class ImageWidget2
