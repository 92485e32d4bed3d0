/*
 * Draws one grid cell with its icon centered at the top and its title underneath, plus a two-line
 * frame when the cell is selected. layout returns the cell's height. resolve always returns 0, and
 * setRowHeight ignores its argument.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Renders a single item in a grid-style list.
 */
public final class ItemRenderer implements ListLayout {
    public final int resolve(int areaHeight, int count) {
        return 0;
    }

    public final void setRowHeight(int rowHeight) {
    }

    public final int layout(Painter g, ListItem item, boolean selected, int x, int y, int width) {
        FontHolder fontHolder = ViewLayout.smallFont;
        SpriteImage img = SpriteImage.getIconById(item.imageId);
        if (img == null) {
            // An item whose icon id is not found falls back to icon 100.
            img = SpriteImage.getIconById(100);
        }

        // Example: a 32-pixel icon with a 14-pixel font gives a cell 51 pixels tall.
        int height = img.getHeight() + fontHolder.font.getHeight() + 5;

        if (selected) {
            g.setColor(1865664);
            // The two nested rectangles form a double-line frame that starts above y.
            g.drawRect(x, y - 2, width - 2, height + 2);
            g.drawRect(x + 1, y - 3, width - 4, height + 4);
        }

        g.drawImage(img, x + width / 2, y, Graphics.HCENTER | Graphics.TOP);
        y += img.getHeight();
        g.setColor(0);
        String label = item.title;
        g.setFont(fontHolder);
        // A title that fits is centered under the icon. Otherwise it is drawn truncated from the
        // left edge across the cell width.
        if (fontHolder.stringWidth(label) <= width) {
            g.drawString(label, x + width / 2, y, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawTruncatedString(label, x, y + fontHolder.font.getHeight() / 2, width, 4);
        }

        return height;
    }

    public final void update(Painter g, int x, int y, int width, int height) {
        // The area is cleared only when the height is positive.
        if (height > 0) {
            g.setColor(16777215);
            g.fillRect(x, y, width, height);
        }
    }
}
