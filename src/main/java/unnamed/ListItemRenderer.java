package unnamed;

/**
 * Compact one-line rows for menus, stacked up from the bottom of the area.
 */
public final class ListItemRenderer implements ListLayout {

	private int rowHeight;

	public final int resolve(int areaHeight, int count) {
		return Math.max(0, areaHeight - count * rowHeight);
	}

	public final void setRowHeight(int height) {
		this.rowHeight = height;
	}

	public final int layout(Painter p, ListItem item, boolean selected, int x, int y, int width) {
		if (selected) {
			FrameStyle.HIGHLIGHT.drawStripes(p, x, y, width, rowHeight);
		} else {
			p.setColor(0xF0F0F0);
			p.fillRect(x, y, width, rowHeight);
		}
		p.setColor(0x474747);
		p.drawLine(x, y, x + width, y);
		p.setColor(selected ? 0xFFFFFF : 0);
		p.setFont(ViewLayout.titleFont);
		p.drawTruncatedString(item.title, x + ListItemRenderer2.MARGIN, y + rowHeight / 2, width - 2 * ListItemRenderer2.MARGIN, 4);
		return rowHeight;
	}

	public final void update(Painter p, int x, int y, int width, int height) {
	}
}
