/*
 * Draws RowSource items as a grid of equal-width cells and turns key and pointer input into
 * selection and activation. paint sets columnCount from the width, lays cells out row by row from
 * topIndex, records each cell's rectangle in hitRegions and counts visibleCount. Key navigation,
 * hit testing and the scroll bar callbacks all read those values, so they reflect the last paint.
 * Selection changes reach the canvas as event 2 and activation as event 1.
 */
package unnamed;

public final class ItemGridView extends DragScrollBar {
    private static int sequence = 0;
    private static int pendingIndex = 0;
    private static boolean dirty = false;
    private int selectedIndex;
    private int topIndex;
    private int visibleCount;
    private RowSource items;
    private ListLayout renderer;
    private int columnCount;
    private ObjectList hitRegions = new ObjectList(10);

    public ItemGridView(BaseCanvas host) {
        super(host);
        selectedIndex = -1;
        columnCount = 1;
    }

    /**
     * Re-reads the selection and top row from the source and creates a fresh renderer.
     */
    public final void setItems(RowSource items) {
        this.items = items;
        selectedIndex = items.getSelectedIndex();
        topIndex = items.getTopIndex();
        renderer = new ItemRenderer();
    }

    public final int getSelectedId() {
        ListItem sel;
        if (selectedIndex >= 0 && (sel = items.getItem(selectedIndex)) != null) {
            return sel.id;
        }
        return -1;
    }

    public final int getTopIndex() {
        return topIndex >= 0 ? topIndex : 0;
    }

    public final void setFilter(String filter) {
        items.setFilter(filter);
        setItems(items);
    }

    /**
     * Out-of-range and unchanged indices are ignored, so event 2 fires only on a real change.
     */
    private void setSelected(int index) {
        if (index >= 0 && index < items.getCount()) {
            if (selectedIndex == index) return;
            selectedIndex = index;
            canvas.onEvent(this, 2);
            super.repaint();
        }
    }

    public final void paint(Painter g, int x, int y) {
        this.x = x;
        this.y = y;
        if (items == null) return;
        renderer.update(g, this.x, this.y, width, height);
        int n = items.getCount();
        int bottom = this.y + height;
        // The width must hold at least one cell, or columnCount is 0 and the modulo below throws.
        // Leftover width is split into columnCount + 1 shares: each cell widens by one share and
        // the first starts half a share in. E.g. width 250 with 60-wide cells gives 4 columns, a
        // share of 2, and 62-wide cells starting at x + 1.
        columnCount = width / ViewLayout.cellWidth;
        int spareWidth = width % ViewLayout.cellWidth;
        int gap = columnCount + 1;
        int spareThirds = spareWidth / gap;
        int cellGap = ViewLayout.cellGap;
        int left = x + spareThirds / 2;
        int cellWidth = ViewLayout.cellWidth + spareThirds;
        int rowHeight = cellGap;
        int x0 = left;
        int yAcc = y + rowHeight;
        int visible = 0;
        hitRegions.clear();
        for (int i = topIndex; i < n; i++) {
            ListItem item = items.getItem(i);
            boolean isSelected = i == selectedIndex;
            // The row advance uses the height returned for the row's last cell.
            rowHeight = renderer.layout(g, item, isSelected, x0, yAcc, cellWidth);
            // Entry i belongs to item topIndex + i, which indexAt relies on.
            hitRegions.add(new HitRect(x0, yAcc, cellWidth, rowHeight));
            x0 += cellWidth;
            if ((i + 1) % columnCount == 0) {
                x0 = left;
                yAcc += rowHeight + cellGap;
            }
            if (yAcc > bottom) break;
            // visibleCount counts iterations where yAcc plus the latest row height still fits
            // above the bottom edge.
            if (yAcc + rowHeight <= bottom) {
                visible++;
            }
        }
        visibleCount = visible;
        drawBar(g, this.y);
        if (n == 0) {
            drawMessage(g, UiStrings.emptyList);
        }
    }

    // Key codes: -1 up, -2 left, -3 right, -4 down, -5 select.
    public final boolean keyPressed(int keyCode, boolean isRepeat) {
        switch (keyCode) {
            case -1:
                if (items.getCount() != 0) {
                    // With no selection, the key lands on the top item. On the first row the key
                    // is used up without moving; otherwise the selection moves up one row, e.g. 7
                    // to 4 with 3 columns.
                    int row = selectedIndex / columnCount;
                    if (selectedIndex == -1) {
                        selectedIndex = topIndex;
                    } else {
                        if (row <= 0) return true;
                        selectedIndex = selectedIndex - columnCount;
                    }
                    scrollToSelection();
                    super.repaint();
                    canvas.onEvent(this, 2);
                }
                return true;
            case -2:
                // With no selection, -1 % columnCount is -1, so left does nothing while right
                // selects index 0.
                if (selectedIndex % columnCount > 0) {
                    selectedIndex--;
                    super.repaint();
                    canvas.onEvent(this, 2);
                }
                return true;
            case -3:
                if (selectedIndex % columnCount != columnCount - 1 && selectedIndex != items.getCount() - 1) {
                    selectedIndex++;
                    super.repaint();
                    canvas.onEvent(this, 2);
                }
                return true;
            case -4:
                if (items.getCount() != 0) {
                    int row = selectedIndex / columnCount;
                    int edgeLimit = (items.getCount() - 1) / columnCount;
                    if (selectedIndex == -1) {
                        selectedIndex = topIndex;
                    } else {
                        if (row >= edgeLimit) return true;
                        // Moving into a shorter last row clamps to the final item, e.g. with 8
                        // items in 3 columns, 5 goes to 7.
                        selectedIndex = Math.min(items.getCount() - 1, selectedIndex + columnCount);
                    }
                    scrollToSelection();
                    super.repaint();
                    canvas.onEvent(this, 2);
                }
                return true;
            case -5:
                if (!isRepeat) {
                    fireAction();
                }
                return true;
            default:
                return false;
        }
    }

    public final boolean pointerPressed(int x, int y) {
        if (super.pointerPressed(x, y)) return true;
        int idx = indexAt(x, y);
        if (idx > -1) {
            setSelected(idx);
            return true;
        }
        return false;
    }

    public final boolean pointerReleased(int x, int y) {
        if (super.pointerReleased(x, y)) return true;
        int idx = indexAt(x, y);
        // Only a release over the cell that is already selected activates it, so a press and
        // release on one cell selects it and then fires.
        if (idx > -1 && selectedIndex == idx) {
            setSelected(idx);
            fireAction();
            return true;
        }
        return false;
    }

    private int indexAt(int x, int y) {
        if (!contains(x, y)) return -1;
        int n = hitRegions.size();
        for (int i = 0; i < n; i++) {
            HitRect r = (HitRect) hitRegions.get(i);
            // Edges are inclusive, so a shared border pixel goes to the earlier cell.
            if (x >= r.x && y >= r.y && x <= r.x + r.width && y <= r.y + r.height) return topIndex + i;
        }
        return -1;
    }

    private void scrollToSelection() {
        if (selectedIndex < 0 || selectedIndex >= items.getCount()) return;
        // Does nothing until a paint has counted visible cells.
        if (visibleCount == 0) return;
        int row = selectedIndex / columnCount;
        // Above the view, the top snaps to the start of the selected row, e.g. index 4 with 3
        // columns gives 3. Below the view, the top moves back from the selected row by the number
        // of visible rows.
        if (selectedIndex < topIndex) {
            topIndex = row * columnCount;
        } else if (selectedIndex > topIndex + visibleCount - 1) {
            topIndex = (row - visibleCount / columnCount) * columnCount;
        }
    }

    private void fireAction() {
        canvas.onEvent(this, 1);
    }

    /**
     * The scroll callbacks work in rows: item indices are divided by columnCount, so a partial
     * last row is not counted, e.g. 8 items in 3 columns report 2.
     */
    protected final int getScrollPos() {
        return topIndex / columnCount;
    }

    protected final int getItemCount() {
        return items.getCount() / columnCount;
    }

    protected final int getVisibleCount() {
        return visibleCount / columnCount;
    }

    protected final int getPageSize() {
        return ViewLayout.cellWidth * 3 / 4;
    }

    /**
     * Converts a row position back to its first item index; resetCursor clears the selection.
     */
    protected final void setScrollPos(int position, boolean resetCursor) {
        topIndex = position * columnCount;
        if (resetCursor) selectedIndex = -1;
    }
}
