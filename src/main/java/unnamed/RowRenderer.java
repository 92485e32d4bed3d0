/*
 * Paints list rows as fixed-height cells with a grey outline, choosing the drawing by the item's
 * kind code. Layout returns the vertical space the item used, so the caller can place the next
 * item below it. Plain kinds get a background, content and a border; kinds 4 and 5 become framed
 * text cells; kind 6 is a caption box sized from the button font. Update fills a given area light
 * grey.
 */
package unnamed;

/**
 * <p>Plain grey border listrenderer.</p>
 */

public final class RowRenderer implements ListLayout {

    private int rowHeight;

    /**
     * Always returns 0, whatever the area height and item count.
     */
    public final int resolve(int areaHeight, int count) {
        return 0;
    }

    public final void setRowHeight(int height) {
        this.rowHeight = height;
    }

    public final int layout(Painter g, ListItem item, boolean focused, int x, int y, int width) {

        // Insets the row by MARGIN on both sides: a width of 240 with a margin of 2 gives a row
        // 236 wide starting at x + 2.
        int widthMinusBorder = width - 2 * ListItemRenderer2.MARGIN;
        int renderX = x + ListItemRenderer2.MARGIN;

        switch (item.kind) {

            // renders plain items
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13: {
                ListItemRenderer2.paintBackground(g, focused, renderX, y, widthMinusBorder, this.rowHeight, false);
                ListItemRenderer2.drawItemContent(g, item, focused, renderX, y, widthMinusBorder, this.rowHeight);
                // The outline is drawn after the content, so it stays visible on top of the
                // background.
                g.setColor(0xB7B7B7);
                g.drawRect(renderX, y, widthMinusBorder, rowHeight);
                break;
            }

            // Renders specials
            case 4: {
                // Kind 4 draws black text in an ALERT frame, and kind 5 white text in a FOCUSED
                // frame, both in the title font.
                ListItemRenderer2.drawTextCell(g, ViewLayout.titleFont, item, focused, renderX, y, widthMinusBorder, this.rowHeight, 0x000000, FrameStyle.ALERT);
                break;
            }
            case 5: {
            	ListItemRenderer2.drawTextCell(g, ViewLayout.titleFont, item, focused, renderX, y, widthMinusBorder, this.rowHeight, 0xFFFFFF, FrameStyle.FOCUSED);

                break;
            }

            case 6: {
                // caption box, only painted if the item has a caption
                int margin = ListItemRenderer2.MARGIN;
                // An item with a null or empty title paints nothing and takes only one margin of
                // height.
                if (item.title != null && item.title.length() != 0) {
                    FontHolder font = ViewLayout.buttonFont;
                    // With a font height of 16 and a margin of 2, the box is 18 high and the
                    // method returns 20, because one margin is added above the box.
                    int boxHeight = font.font.getHeight() + margin;
                    int boxTop = y + margin;
                    g.setColor(0xFFFFFF);
                    g.fillRect(renderX, boxTop, widthMinusBorder + 1, boxHeight);
                    g.setColor(0xB7B7B7);
                    g.drawRect(renderX, boxTop, widthMinusBorder, boxHeight);
                    int textX = renderX + ListItemRenderer2.MARGIN;
                    int textWidth = widthMinusBorder - ListItemRenderer2.MARGIN;
                    g.setFont(font);
                    g.setColor(Palette.colorNone);
                    g.drawTruncatedString(item.title, textX, boxTop + (boxHeight >> 1), textWidth, 4);
                    return boxHeight + margin;
                }
                return margin;
            }

            default:
                break;
        }

        // Every kind except 6, including unknown kinds that draw nothing, takes exactly rowHeight.
        return rowHeight;
    }

    public final void update(Painter gfx, int x, int y, int w, int height) {
        // A zero or negative height paints nothing.
        if (height > 0) {
            gfx.setColor(0xE0E0E0);
            gfx.fillRect(x, y, w, height);
        }
    }
}
