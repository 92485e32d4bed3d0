package unnamed;

public abstract class DragScrollBar extends Widget
{
  private boolean dragging;
  private int pressY;
  private int pressScroll;
  private int dragOffset;
  public static int barWidth = 3;

  protected DragScrollBar(BaseCanvas canvas)
  {
    super(canvas);
  }

  protected abstract int getScrollPos();

  protected abstract int getItemCount();

  protected abstract int getVisibleCount();

  protected abstract int getPageSize();

  protected abstract void setScrollPos(int position, boolean clearSelection);

  protected final void drawBar(Painter painter, int top)
  {
    int count = getItemCount();
    int pos = getScrollPos();
    int visible = getVisibleCount();
    if (count <= visible)
      return;
    int thumbLength = getThumbLength();
    int thumbY = top + (this.height - thumbLength) * pos / (count - visible);
    int barX = this.x + this.width - barWidth - 1;

    if (this.dragOffset > 0)
      painter.setColor(1340608);
    else
      painter.setColor(8092539);
    painter.fillRect(barX, thumbY + 1, barWidth, thumbLength - 2);
  }

  private int getThumbOffset()
  {
    int count = getItemCount();
    int pos = getScrollPos();
    int visible = getVisibleCount();
    if (count == visible) {
      return 0;
    }
    return (this.height - getThumbLength()) * pos / (count - visible);
  }

  private int getThumbLength() {
    int count = getItemCount();
    int visible = getVisibleCount();
    if (count == 0) {
      return 0;
    }
    int length = this.height * visible / count;
    if (length <= 20) {
      length = 20;
    }
    return length;
  }

  private void scrollTo(int position, boolean clearSelection) {
    int current = getScrollPos();
    int visible = getVisibleCount();
    int count = getItemCount();
    if (count <= visible)
      return;
    if (position > count - visible)
      position = count - visible;
    else if (position < 0) {
      position = 0;
    }
    if (position == current) {
      return;
    }
    setScrollPos(position, clearSelection);
    super.repaint();
  }

  public boolean pointerPressed(int x, int y) {
    int px = x - this.x;
    int py = y - this.y;

    int visible = getVisibleCount();
    int pos = getScrollPos();

    if (isOnBar(px)) {
      if (py <= getThumbOffset()) {
        scrollTo(pos - visible, true);
        this.dragOffset = -1;
      } else if (py > getThumbOffset() + getThumbLength()) {
        scrollTo(pos + visible, true);
        this.dragOffset = -1;
      } else {
        this.dragOffset = (py - getThumbOffset());

        super.repaint();
      }

      return true;
    }

    this.pressY = py;
    this.pressScroll = getScrollPos();

    return false;
  }

  public final boolean pointerDragged(int x, int y) {
    int px = x - this.x;
    int py = y - this.y;
    if (!isOnBar(px)) {
      int pos = this.pressScroll - (py - this.pressY) / getPageSize();
      scrollTo(pos, false);

      if (pos != this.pressScroll)
        this.dragging = true;
    }
    else {
      int thumbTop = py - this.dragOffset;
      int count = this.getItemCount();
      int visible = this.getVisibleCount();

      if (this.height - this.getThumbLength() != 0) {
        scrollTo(thumbTop * (count - visible) / (this.height - this.getThumbLength()), true);
      }

    }

    return true;
  }

  public boolean pointerReleased(int x, int y) {
    boolean handled = false;

    if ((this.dragOffset != 0) || (this.dragging)) {
      handled = true;
      super.repaint();
    }
    this.dragOffset = 0;
    this.pressY = 0;
    this.pressScroll = -1;
    this.dragging = false;

    return handled;
  }

  private boolean isOnBar(int x) {
    if (x > this.width - 5 * barWidth) {
      return true;
    }
    return false;
  }
}
