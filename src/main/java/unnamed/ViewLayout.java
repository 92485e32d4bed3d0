/*
 * Holds the shared static sizes and fonts that the views lay out with. initOnce enlarges the
 * default cell metrics a single time, and layoutGrid derives row, panel and bar heights from the
 * view height and the fonts. The font fields must be assigned before layoutGrid runs.
 */
package unnamed;

public final class ViewLayout
{
    private static boolean initialized;
    public static boolean fullscreen  = true;
    public static int cellWidth   = 68;
    public static int cellGap  = 2;
    public static int cellSpacing   = 5;
    public static boolean hasHeader  = false;
    public static boolean hasFooter  = false;
    public static int rowHeight;
    public static int panelHeight;
    public static int titleBarHeight;
    public static int commandBarHeight;
    public static FontHolder headerFont;
    public static FontHolder titleFont;
    public static FontHolder bodyFont;
    public static FontHolder labelFont;
    public static FontHolder menuFont;
    public static FontHolder buttonFont;
    public static FontHolder tabFont;
    public static FontHolder smallFont;
    private static int lastHeight;

    /**
     * The initialized flag makes repeated calls no-ops. The first call doubles cellSpacing from 5
     * to 10 and raises MARGIN by 2.
     */
    public static void initOnce()
    {
        if (initialized) {
            return;
        }
        initialized = true;
        ListItemRenderer2.MARGIN += 2;
        cellSpacing <<= 1;
        cellWidth = 120;
        cellGap = 5;
    }

    public static void layoutGrid(int viewHeight)
    {
        // The result is cached per height, and since lastHeight starts at 0, a first call with
        // height 0 returns without computing anything.
        if (lastHeight == viewHeight) {
            return;
        }
        lastHeight = viewHeight;
        int minHeight;
        // In layout style 2 a row must also fit a label line plus a menu line and 6 pixels. A row
        // is never shorter than 7/4 of the title font or the height of icon 103.
        if (ListItemRenderer2.LAYOUT_STYLE == 2) {
            minHeight = Math.max(
                    titleFont.font.getHeight() * 7 / 4,
                    labelFont.font.getHeight()
                            + menuFont.font.getHeight() + 6);
        } else {
            minHeight = titleFont.font.getHeight() * 7 / 4;
        }
        int iconSize = 0;
        SpriteImage icons = SpriteImage.getIconById(103);
        if (icons != null) {
            iconSize = icons.getHeight();
        }
        int itemHeight = Math.max(minHeight, iconSize);
        int commandHeight;
        if (hasHeader) {
            commandHeight = hasFooter ? itemHeight : headerFont.font.getHeight() + 5;
        } else {
            commandHeight = 0;
        }
        int titleHeight;
        if (hasFooter) {
            titleHeight = itemHeight;
        } else {
            titleHeight = headerFont.font.getHeight() + 2;
        }
        // For example, with a height of 320, no header or footer, a header font of 14 and a title
        // font of 16: itemHeight is 28, titleHeight 16 and rowCount 304/28 = 10. Because rowCount
        // is 8 or more, itemHeight becomes 30, and rowCount stays 10.
        int rowCount = (viewHeight - commandHeight - titleHeight) / itemHeight;
        if (rowCount >= 8) {
            itemHeight = itemHeight * 11 / 10;
            if (hasFooter) {
                titleHeight = itemHeight;
                if (hasHeader) {
                    commandHeight = itemHeight;
                }
            }
            rowCount = (viewHeight - commandHeight - titleHeight) / itemHeight;
        }
        // Grow the height while the same number of rows still fits
        do {
            itemHeight++;
        } while ((viewHeight - commandHeight - titleHeight) / itemHeight >= rowCount);
        // The loop stops at the first height that loses a row, so stepping back one gives the
        // tallest row that still fits rowCount rows. In the example 31 gives only 9 rows, so
        // rowHeight is 30 and panelHeight is 300.
        itemHeight--;
        rowHeight = itemHeight;
        panelHeight = rowCount * itemHeight;
        if (hasHeader) {
            commandBarHeight = commandHeight;
            titleBarHeight = titleHeight;
        } else {
            commandBarHeight = 0;
            titleBarHeight = viewHeight - panelHeight;
        }
    }
}
