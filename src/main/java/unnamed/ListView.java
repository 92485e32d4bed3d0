package unnamed;

public class ListView extends DragScrollBar
{
  private int selectedIndex;
  private int topIndex;
  private int visibleCount;
  private RowSource model;
  private ListLayout plainRenderer;
  private ListLayout compactRenderer;
  private ListLayout richRenderer;
  private ListLayout renderer;
  private int rowHeight;
  private ObjectList rowOffsets = new ObjectList(10);

  public ListView(BaseCanvas canvas)
  {
    super(canvas);

    this.selectedIndex = -1;
    this.plainRenderer = new ListItemRenderer2();
    this.compactRenderer = new ListItemRenderer();
    this.richRenderer = new RowRenderer();
  }

  public final void applyFilter(String filter) {
    this.model.setFilter(filter);
    setModel(this.model);
  }

  public final void setModel(RowSource source)
  {
    this.model = source;
    this.selectedIndex = this.model.getSelectedIndex();
    this.topIndex = this.model.getTopIndex();

    switch (this.model.getFlags())
    {
    case 1:
      this.renderer = (ViewLayout.fullscreen ? this.richRenderer : this.plainRenderer);

      break;
    case 3:
      this.renderer = this.compactRenderer;

      break;
    default:
      this.renderer = this.plainRenderer;
    }
  }

  public final void repaintList()
  {
    super.repaint();
  }

  public final int getSelectedId() {
    if (this.selectedIndex >= 0) {
      ListItem item = this.model.getItem(this.selectedIndex);

      if (item != null) {
        return item.id;
      }
    }
    return -1;
  }

  public final int getTopIndex()
  {
    if (this.topIndex >= 0)
      return this.topIndex;
    return 0;
  }

  private void setSelected(int index) {
    if ((index < 0) || (index >= this.model.getCount()) || (index == this.selectedIndex))
    {
      return;
    }
    this.selectedIndex = index;
    this.canvas.onEvent(this, 2);
    repaintList();
  }

  public final void setRowHeight(int rowHeight)
  {
    this.rowHeight = rowHeight;
  }

  public final void paint(Painter painter, int x, int y) {
    this.x = x;this.y = y;
    if (this.model == null) return;
     this.renderer.update(painter, this.x, this.y, this.width, this.height);
     this.renderer.setRowHeight(this.rowHeight);

    int count = this.model.getCount();
    int rowY = y + this.renderer.resolve(this.height, count);
    int bottom = this.y + this.height;
    int rowWidth = this.width;

    // leave room for the scroll bar when the rows overflow
    if ((this.renderer instanceof ListItemRenderer2)) {
      if (count * this.rowHeight > this.height) {
        rowWidth -= DragScrollBar.barWidth + 2;
      }
    }

    this.rowOffsets.clear();
    int visible = 0;

    for (int index = this.topIndex; index < count; index++) {
      ListItem item = this.model.getItem(index);
      boolean selected = index == this.selectedIndex;
      this.rowOffsets.add(new Integer(rowY));
      rowY += this.renderer.layout(painter, item, selected, 0, rowY, rowWidth);

      if (rowY > bottom)
      {
        break;
      }
      visible++;
    }
    this.rowOffsets.add(new Integer(rowY));
    this.visibleCount = visible;
    drawBar(painter, this.y);

    if (count == 0) {
      drawMessage(painter, UiStrings.emptyList);
    }

    if (this.selectedIndex > this.topIndex + this.visibleCount - 1)
    {
      ensureVisible();
      super.repaint();
    }
  }

  public final boolean keyPressed(int key, boolean repeated) {
    switch (key)
    {
    case -5:
      if (!repeated) {
        commitSelection();
      }

      return true;
    case -1:
      if ((this.model.getCount() != 0) && (this.selectedIndex != 0)) {
        int index = this.selectedIndex == -1 ? this.topIndex : this.selectedIndex - 1;

        // move up to the previous visible row, or scroll up when none is left
        while (true) {
          if (index < 0) {
            if (this.topIndex > 0) {
              this.topIndex -= 1;
            }
            break;
          }
          if (this.model.getItem(index).isVisible()) {
            this.selectedIndex = index;
            break;
          }
          index--;
        }
        ensureVisible();
        super.repaint();

        this.canvas.onEvent(this, 2);
      }

      return true;
    case -4:
      int count = this.model.getCount();
      if ((count != 0) && (this.selectedIndex < count - 1)) {
        int start = this.selectedIndex == -1 ? this.topIndex : this.selectedIndex + 1;
        for (int index = start; index < this.model.getCount(); index++) {
          if (this.model.getItem(index).isVisible()) {
            this.selectedIndex = index;
            break;
          }
        }
        ensureVisible();
        super.repaint();

        this.canvas.onEvent(this, 2);
      }

      return true;
    }

    return false;
  }

  public final boolean pointerPressed(int x, int y) {
    if (super.pointerPressed(x, y))
    {
      return true;
    }
    int index = hitTest(x, y);

    if (index > -1) {
      setSelected(index);

      return true;
    }

    return false;
  }

  public final boolean pointerReleased(int x, int y) {
    if (super.pointerReleased(x, y))
    {
      return true;
    }
    int index = hitTest(x, y);

    if (index > -1) {
      setSelected(index);
      commitSelection();

      return true;
    }

    return false;
  }

  private int hitTest(int x, int y) {
    if (!contains(x, y)) {
      return -1;
    }
    int size = this.rowOffsets.size();
    for (int row = 0; row < size - 1; row++) {
      int top = ((Integer)this.rowOffsets.get(row)).intValue();
      int bottom = ((Integer)this.rowOffsets.get(row + 1)).intValue();

      if ((y > top) && (y <= bottom))
      {
        return this.topIndex + row;
      }
    }

    return -1;
  }

  private void ensureVisible() {
    if ((this.selectedIndex < 0) || (this.selectedIndex >= this.model.getCount()) || (this.visibleCount == 0))
    {
      return;
    }
    if (this.selectedIndex < this.topIndex) {
      this.topIndex = this.selectedIndex;
      return;
    }
    if (this.selectedIndex > this.topIndex + this.visibleCount - 1) {
      this.topIndex = (this.selectedIndex - this.visibleCount + 1);
    }
  }

  private void commitSelection() {
    if (this.selectedIndex == -1) return;

    ListItem item = this.model.getItem(this.selectedIndex);

    if (item == null) return;

    if (item.checkable) {
      item.toggleCheck();
      super.repaint();
    }

    this.canvas.onEvent(this, 1);
  }

  protected final int getScrollPos()
  {
    return this.topIndex;
  }

  protected final int getItemCount()
  {
    return this.model.getCount();
  }

  protected final int getVisibleCount()
  {
    return this.visibleCount;
  }

  protected final int getPageSize()
  {
    return this.rowHeight * 3 / 4;
  }

  protected final void setScrollPos(int position, boolean clearSelection)
  {
    this.topIndex = position;
    if (clearSelection)
      this.selectedIndex = -1;
  }
}
