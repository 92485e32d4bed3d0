package unnamed;

public abstract interface ListLayout {
	
	int resolve(int y, int height);

	void discard(int itemIndex);

	int layout(Painter p,ListItem item, boolean render, int _x, int _y, int width);

	void update(Painter p, int from, int till, int x, int y);
}
