package unnamed;

public abstract interface ListLayout {
	
	int resolve(int areaHeight, int count);

	void setRowHeight(int rowHeight);

	int layout(Painter p,ListItem item, boolean selected, int x, int y, int width);

	void update(Painter p, int x, int y, int width, int height);
}
