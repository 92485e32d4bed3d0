/*
 * A widget that shows the model's slots side by side, each with an arrow above and below, and lets
 * one slot's value be rolled up or down. The constructor caches the slot widths once. paint
 * recomputes slotOffsets, gap, rowHeight and rowTop on every call and stores them in fields.
 * pointerPressed reads those fields, so taps are mapped correctly only after paint has run at the
 * current size. Keys move the selection with wraparound or roll the selected slot by one.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Horizontal list picker widget.
 */
public final class ListPicker extends Widget {
    private ItemStore model;
    /**
     * Left edge of each slot, measured from the widget's left, filled in by paint.
     */
    private int[] slotOffsets;
    private int[] slotWidths;
    private int rowHeight;
    private int rowTop;
    private int gap;
    private int selectedIndex;

    public ListPicker(BaseCanvas canvas, ItemStore model) {
        super(canvas);
        super.font = FontHolder.getFont(Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.model = model;
        this.slotWidths = this.model.getWidths(super.font);
        int size = this.model.getSize();
        this.slotOffsets = new int[size];

        for (int i = 0; i < size; ++i) {
            // Each width gains cellSpacing on both sides. Example: text 20 wide with spacing 3
            // gives a slot 26 wide.
            this.slotWidths[i] += 2 * ViewLayout.cellSpacing;
        }
    }

    public final boolean keyPressed(int code, boolean repeat) {
        boolean handled = true;
        // Keys -5, -3 and 32 move right and wrap from the last slot to 0. Key -2 moves left and
        // wraps to the last slot. Key -1 rolls the value +1 and key -4 rolls it -1. Any other key
        // is reported unhandled.
        switch (code) {
            case -5:
            case -3:
            case 32:
                this.selectedIndex++;
                if (this.selectedIndex > this.model.getSize() - 1) {
                    this.selectedIndex = 0;
                }
                this.repaint();
                break;
            case -4:
                this.model.roll(this.selectedIndex, -1);
                this.repaint();
                break;
            case -2:
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.model.getSize() - 1;
                }
                this.repaint();
                break;
            case -1:
                this.model.roll(this.selectedIndex, 1);
                this.repaint();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public final void paint(Painter g, int x, int y) {
        this.x = x;
        this.y = y;
        int size = this.model.getSize();

        int minWidth = this.slotWidths[0];
        int pad = 0;
        int i = 0;
        for (i = 0; i < size; ++i) {
            pad += this.slotWidths[i];
            if (this.slotWidths[i] < minWidth) {
                minWidth = this.slotWidths[i];
            }
        }

        // Free width is split into size+1 equal gaps. Example: width 200 with slots 26, 26 and 40
        // gives pad 92 and spacing (200-92)/4 = 27, under the cap of 52.
        int spacing = ((this.width - pad) / (size + 1));
        // Capping the spacing at twice the narrowest slot leaves any extra width on the right
        // instead of spreading the slots apart.
        if (spacing > minWidth << 1) {
            spacing = minWidth << 1;
        }

        this.gap = (minWidth / 3);

        for (i = 0; i < size; ++i) {
            // Offset i is (i+1)·spacing plus the widths of earlier slots. Continuing the example:
            // 27, 80, 133, with gap 26/3 = 8.
            this.slotOffsets[i] = spacing;
            if (i > 0) {
                this.slotOffsets[i] += this.slotOffsets[i - 1] + this.slotWidths[i - 1];
            }
        }

        this.rowHeight = this.font.font.getHeight() + 2 * ViewLayout.cellSpacing;
        // The row is centered vertically, and the title is centered in the band above it.
        this.rowTop = ((this.height - this.rowHeight) / 2);
        g.setColor(16777215);
        g.fillRect(x, y, width, height);

        String title = this.model.getName();
        if (title != null) {
            g.setColor(0);
            FontHolder titleFont = FontHolder.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            g.setFont(titleFont);
            g.drawString(title, this.x + this.width / 2, this.y + (this.rowTop - titleFont.font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }

        g.setFont(this.font);
        y += this.rowTop;
        size = this.model.getSize();

        for (i = 0; i < size; ++i) {
            // pad is reused here as the slot's absolute left x.
            pad = x + this.slotOffsets[i];
            int innerWidth = this.slotWidths[i];
            int innerHeight = this.rowHeight;
            String label = this.model.getNameAt(i);
            int arrowSize = this.gap;
            boolean selected = this.selectedIndex == i;
            FrameStyle style = selected ? FrameStyle.HIGHLIGHT : FrameStyle.DEFAULT;
            style.drawStripes(g, pad, y, innerWidth, innerHeight);
            g.setColor(selected ? 8092539 : 11184810);
            g.drawRect(pad, y, innerWidth, innerHeight);
            g.setColor(16777215);
            int cx = pad + innerWidth / 2;
            g.drawString(label, cx, y + ViewLayout.cellSpacing, Graphics.HCENTER | Graphics.TOP);
            // Arrows sit 2·cellSpacing outside the row. Each one is gap+1 horizontal lines that
            // shrink by one pixel per side, so the top arrow points up and the bottom one points
            // down.
            int topArrowY = y - 2 * ViewLayout.cellSpacing;
            int bottomArrowY = y + this.rowHeight + 2 * ViewLayout.cellSpacing;
            g.setColor(selected ? 8092539 : 11184810);

            for (int k = 0; k <= arrowSize; ++k) {
                g.drawLine(cx - arrowSize + k, topArrowY - k, cx + arrowSize - k, topArrowY - k);
                g.drawLine(cx - arrowSize + k, bottomArrowY + k, cx + arrowSize - k, bottomArrowY + k);
            }
        }
    }

    public final boolean pointerPressed(int x, int y) {
        x -= this.x;
        y -= this.y;
        // A tap selects the first slot whose right edge plus half the first offset lies to the
        // right of it. Taps beyond the last slot leave the selection unchanged.
        int threshold = this.slotOffsets[0] / 2;

        int size = this.model.getSize();
        for (int i = 0; i < size; ++i) {
            if (x < this.slotOffsets[i] + this.slotWidths[i] + threshold) {
                this.selectedIndex = i;
                break;
            }
        }

        // A tap above the row rolls +1, the same as key -1. A tap below it rolls -1. A tap within
        // the row only selects. The tap is always reported as handled.
        if (y < this.rowTop) {
            this.model.roll(this.selectedIndex, 1);
        } else if (y > this.rowTop + this.rowHeight) {
            this.model.roll(this.selectedIndex, -1);
        }

        this.repaint();
        return true;
    }

    public final boolean pointerReleased(int x, int y) {
        return false;
    }

    public final boolean pointerDragged(int x, int y) {
        return false;
    }
}
