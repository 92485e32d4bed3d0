package unnamed;

import java.util.TimerTask;

final class RefreshTask2 extends TimerTask {

	private SpinnerWidget owner;

	public RefreshTask2(SpinnerWidget owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.advanceFrame();
	}
}
