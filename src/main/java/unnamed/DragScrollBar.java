package unnamed;

public abstract class DragScrollBar extends Widget
{
  private boolean dragging;
  private int pressY;
  private int pressScroll;
  private int dragOffset;
  public static int settings = 3;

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
    int i = getItemCount();
    int j = getScrollPos();
    int k = getVisibleCount();
    if (i <= k)
      return;
    int m = getThumbLength();
    int n = top + (this.height - m) * j / (i - k);
    int i1 = this.x + this.width - settings - 1;

    if (this.dragOffset > 0)
      painter.setColor(1340608);
    else
      painter.setColor(8092539);
    painter.fillRect(i1, n + 1, settings, m - 2);
  }

  private int getThumbOffset()
  {
    int i = getItemCount();
    int j = getScrollPos();
    int k = getVisibleCount();
    if (i == k) {
      return 0;
    }
    return (this.height - getThumbLength()) * j / (i - k);
  }

  private int getThumbLength() {
    int i = getItemCount();
    int j = getVisibleCount();
    if (i == 0) {
      return 0;
    }
    int k;
    if ((k = this.height * j / i) <= 20) {
      k = 20;
    }
    return k;
  }

  private void scrollTo(int position, boolean clearSelection) {
    int i = getScrollPos();
    int j = getVisibleCount();
    int k;
    if ((k = getItemCount()) <= j)
      return;
    if (position > k - j)
      position = k - j;
    else if (position < 0) {
      position = 0;
    }
    if (position == i) {
      return;
    }
    setScrollPos(position, clearSelection);
    super.repaint();
  }

  public boolean pointerPressed(int x, int y) {
    int i = x - this.x;
    int j = y - this.y;

    int k = getVisibleCount();
    int m = getScrollPos();

    if (isOnBar(i)) {
      if (j <= getThumbOffset()) {
        scrollTo(m - k, true);
        this.dragOffset = -1;
      } else if (j > getThumbOffset() + getThumbLength()) {
        scrollTo(m + k, true);
        this.dragOffset = -1;
      } else {
        this.dragOffset = (j - getThumbOffset());

        super.repaint();
      }

      return true;
    }

    this.pressY = j;
    this.pressScroll = getScrollPos();

    return false;
  }

  public final boolean pointerDragged(int x, int y) {
    int i = x - this.x;
    int j = y - this.y;
    int k;
    int m;
    int n;
    if (!isOnBar(i)) {
      k = this.pressScroll - (j - this.pressY) / getPageSize();
      scrollTo(k, false);

      if (k != this.pressScroll)
        this.dragging = true;
    }
    else {
      m = j - this.dragOffset;
      n = this.getItemCount();
      int i1 = this.getVisibleCount();

      if (this.height - this.getThumbLength() != 0) {
        scrollTo(m * (n - i1) / (this.height - this.getThumbLength()), true);
      }

    }

    return true;
  }

  public boolean pointerReleased(int x, int y) {
    boolean bool = false;

    if ((this.dragOffset != 0) || (this.dragging)) {
      bool = true;
      super.repaint();
    }
    this.dragOffset = 0;
    this.pressY = 0;
    this.pressScroll = -1;
    this.dragging = false;

    return bool;
  }

  private boolean isOnBar(int x) {
    if (x > this.width - 5 * settings) {
      return true;
    }
    return false;
  }
}
