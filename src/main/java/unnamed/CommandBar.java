package unnamed;

import javax.microedition.lcdui.Canvas;

public final class CommandBar extends Widget {

  public CommandBar(BaseCanvas appcanvas) {
    super(appcanvas);
  }

  public final void setLeft(String s1, int i1) {
    leftText = s1;
    leftAction = i1;
  }

  public final void setRight(String s1, int i1) {
    rightText = s1;
    rightAction = i1;
  }

  public final void setItems(ObjectList list, int i1) {
    if(list != null && list.size() != 0) {
        if(list.size()==1) {
          leftText = (String)list.get(0);
          leftAction = 1000;
          menu = null;
        } else {
          leftText = "Options";
          leftAction = -1;
          menu = new WrappedRequest(list, canvas);
        }
    } else {
      leftText = null;
      leftAction = 0;
      menu = null;
    }
  }

  private void fireLeft() {
    if (leftAction == -1) {
      if (menu != null) {
        menu.active = !menu.active;
        ((Canvas) canvas).repaint();
      }
    } else if (leftAction > 0) {
      canvas.setItem(this, leftAction);
    }
  }

  private void fireRight() {
    if (rightAction != 0) {
      canvas.setItem(this, rightAction);
    }
  }

  public final boolean pointerPressed(int i1, int j1) {
    if(menu != null && menu.active && menu.pointerPressed(i1, j1)) {
        return true;
    }
    if(!contains(i1, j1)) {
        return false;
    }
    if(i1 < width / 2) {
        pressedSide = 1;
    } else {
        pressedSide = 2;
    }
    repaint();
    return true;
  }

  public final boolean pointerReleased(int i1, int j1) {
    if(menu != null && menu.active && menu.pointerReleased(i1, j1)) {
        return true;
    }
    int k1 = 0;
    if(!contains(i1, j1))
        k1 = 0;
    else
    if(i1 < width / 2 && pressedSide == 1)
        k1 = 1;
    else
    if(i1 >= width / 2 && pressedSide == 2)
        k1 = 2;
    pressedSide = 0;
    repaint();
    if(k1 == 1)
        fireLeft();
    else
    if(k1 == 2)
        fireRight();
    return (k1 != 0);
  }

  public final boolean pointerDragged(int i1, int j1) {
    return false;
  }

  public final boolean keyPressed(int i1, boolean flag) {
    switch(i1) {
    case -9: // '\uFFF7'
        fireRight();
        return true;

    case -8: // '\uFFF8'
        fireLeft();
        return true;

    case -7: // '\uFFF9'
    default:
        return (menu != null && menu.active) ? menu.keyPressed(i1, flag) : false;
    }
  }

    private static FrameStyle styleFor(String label) {
        if (label != null && !label.startsWith(UiStrings.open) && !label.startsWith(UiStrings.back) && !label.startsWith(UiStrings.exit) && !label.startsWith(UiStrings.cancel) && !label.startsWith(UiStrings.clear)) {
            return FrameStyle.SELECTED;
        } else {
            return FrameStyle.NONE;
        }
    }

  public final void paint(Painter painter, int x, int y) {
    this.x = x;
    this.y = y;
    if(menu != null && menu.active) {
        int k2 = this.x;
        int i3 = this.y;
        menu.setRowHeight(ViewLayout.rowsPerPage);
        menu.layout(width, i3);
        menu.setFont(ViewLayout.titleFont);
        menu.paint(painter, k2, 0);
    }
    String s1 = leftText;
    String s2 = rightText;
    if(menu != null && menu.active) {
        s1 = "Cancel";
        s2 = null;
    }
    FrameStyle.NONE.drawStripes(painter, x, y + 1, width, height);
    painter.setColor(0x474747);
    painter.drawLine(x, y, width, y);
    painter.setColor(0xffffff);
    painter.setFont(font);
    int j3 = font.font.getHeight();
    int k3 = (height - j3) / 2;
    int l3 = width / 2;
    if(s1 != null) {
        FrameStyle style = styleFor(s1);
        if(pressedSide == 1) {
            style = FrameStyle.HIGHLIGHT;
        }
        l3 = font.stringWidth(s1) + k3 + height;
        if(l3 < width / 2) {
            l3 = width / 2;
        }
        style.drawStripes(painter, x, y + 1, l3, height);
        painter.setColor(0xffffff);
        painter.drawString(s1, x + k3, y + k3, 20);
    }
    if(s2 != null) {
        FrameStyle style = styleFor(s2);
        if(pressedSide == 2) {
            style = FrameStyle.HIGHLIGHT;
        }
        style.drawStripes(painter, x + l3, y + 1, width - l3, height);
        painter.setColor(0xffffff);
        painter.drawString(s2, (x + width) - k3, y + k3, 24);
    }
  }

  private String leftText;
  private String rightText;
  private int leftAction;
  private int rightAction;
  private WrappedRequest menu;
  private int pressedSide;
}
