package unnamed;

public final class ViewLayout
{
    private static boolean initialized;
    public static boolean fullscreen  = true;
    public static int cellHeight   = 68;
    public static int columnCount  = 2;
    public static int cellSpacing   = 5;
    public static boolean hasHeader  = false;
    public static boolean hasFooter  = false;
    public static int rowsPerPage;
    public static int gridCount;
    public static int rowSpacing;
    public static int columnOffset;
    public static FontHolder headerFont;
    public static FontHolder titleFont;
    public static FontHolder bodyFont;
    public static FontHolder labelFont;
    public static FontHolder menuFont;
    public static FontHolder buttonFont;
    public static FontHolder tabFont;
    public static FontHolder smallFont;
    private static int lastWidth;

    public static void initOnce()
    {
        if (initialized) {
            return;
        }
        initialized = true;
        ListItemRenderer2.MARGIN += 2;
        cellSpacing <<= 1;
        cellHeight = 120;
        columnCount = 5;
    }

    public static void layoutGrid(int viewWidth)
    {
        int screenWidth = viewWidth;
        if (lastWidth == screenWidth) {
            return;
        }
        lastWidth = viewWidth;
        int minHeight;
        if (ListItemRenderer2.LAYOUT_STYLE == 2) {
            FontHolder fh;
            FontHolder fh1;
            FontHolder fh2;
            minHeight = Math.max(
                    (fh = titleFont).font.getHeight() * 7 / 4,
                    (fh1 = labelFont).font.getHeight()
                            + (fh2 = menuFont).font.getHeight() + 6);
        } else {
            FontHolder fh;
            minHeight = (fh = titleFont).font.getHeight() * 7 / 4;
        }
        int iconSize = 0;
        SpriteImage icons;
        if ((icons = SpriteImage.getIconById(103)) != null) {
            iconSize = icons.getHeight();
        }
        int ch = Math.max(minHeight, iconSize);
        int rh;
        if (hasHeader) {
            FontHolder fh;
            rh = hasFooter ? ch : (fh = headerFont).font.getHeight() + 5;
        } else {
            rh = 0;
        }
        int fh;
        if (hasFooter) {
            fh = ch;
        } else {
            FontHolder fh2;
            fh = (fh2 = headerFont).font.getHeight() + 2;
        }
        int cc;
        if ((cc = (viewWidth - rh - fh) / ch) >= 8) {
            ch = ch * 11 / 10;
            if (hasFooter) {
                fh = ch;
                if (hasHeader) {
                    rh = ch;
                }
            }
            cc = (viewWidth - rh - fh) / ch;
        }
        // Grow the height while the same number of rows still fits
        do {
            ch++;
        } while ((viewWidth - rh - fh) / ch >= cc);
        ch--;
        rowsPerPage = ch;
        gridCount = cc * ch;
        if (hasHeader) {
            columnOffset = rh;
            rowSpacing = fh;
        } else {
            columnOffset = 0;
            rowSpacing = viewWidth - gridCount;
        }
    }
}
