package unnamed;

/**
 * The rectangle of a grid cell, for pointer hit tests.
 */
final class HitRect {

	final int x;
	final int y;
	final int width;
	final int height;

	HitRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
