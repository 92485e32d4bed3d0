/*
 * Animates a horizontal slide on a screen, one step per run call. Each call either advances
 * progress toward target or, once they are equal, resets the state and notifies the screen's
 * listener. setDirection picks the edge the strip grows from, forces a full repaint and notifies
 * the listener.
 */
package unnamed;

public final class SlideTransition implements Runnable {
	
	private int direction;
	private int progress;
	private int target;
	private int step;
	private BaseScreen screen;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private int offsetX;
	private int offsetY;

	public SlideTransition(BaseScreen screen) {
		this.screen = screen;
		this.direction = 0;
	}

	public final void run() {
		// The call that finds progress already at target ends the slide instead of drawing, so a
		// slide needs one extra run after its last drawn step.
		if(this.progress == this.target) {
			this.direction = 0;
			this.progress = 0;
			this.target = 0;
			this.screen.notifyListener();
			return;
		}
		// progress is capped at target, so a step that overshoots still finishes exactly on
		// target.
		this.progress += this.step;
		if(this.progress >= this.target) {
			this.progress = this.target;
		}

		int width = this.screen.getWidth();
		int height = this.screen.height;
		// -1 grows the strip from the left edge and 1 from the right edge. With width 240 and
		// progress 60, direction 1 clips to x 180 with width 60, and direction -1 clips to x 0
		// with offsetX 180.
		switch(this.direction) {
			case -1:
				this.clipX = 0;
				this.clipY = 0;
				this.clipWidth = this.progress;
				this.clipHeight = height;
				this.offsetX = width - this.progress;
				this.offsetY = 0;
				break;
			case 1:
				this.clipX = width - this.progress;
				this.clipY = 0;
				this.clipWidth = this.progress;
				this.clipHeight = height;
				this.offsetX = 0;
				this.offsetY = 0;
				break;
			default:
				break;
		}

		this.screen.repaint(this.clipX, 0, this.clipWidth, this.clipHeight);
	}

	public final void setDirection(int direction) {
		this.direction = direction;
		this.screen.repaint();
		this.screen.notifyListener();
	}
}
