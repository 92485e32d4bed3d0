/*
 * A two-sided soft-key bar: a left and a right label, each tied to an action code, where the left
 * side can instead open a popup menu when several items are set. A pointer press records which
 * half was touched, and the release fires that side only if it ends on the same half. The mapped
 * key codes -8 and -9 fire the left and right sides directly. While the menu is active, pointer
 * and key input goes to the menu first and the left label reads "Cancel". pressedSide is shared by
 * the pointer handlers and paint, which draws the touched half highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CommandBar extends Widget {

  public CommandBar(BaseCanvas canvas) {
    super(canvas);
  }

  public final void setLeft(String text, int action) {
    leftText = text;
    leftAction = action;
  }

  public final void setRight(String text, int action) {
    rightText = text;
    rightAction = action;
  }

  /**
   * One item makes the left key send action 1000 under that item's text. Two or more items turn it
   * into an "Options" toggle (action -1) over a menu built from the list. A null or empty list
   * clears the left side.
   */
  public final void setItems(ObjectList list, int action) {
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
    // -1 toggles the menu instead of sending an event, and any other value of 0 or below sends
    // nothing.
    if (leftAction == -1) {
      if (menu != null) {
        menu.active = !menu.active;
        canvas.repaint();
      }
    } else if (leftAction > 0) {
      canvas.onEvent(this, leftAction);
    }
  }

  private void fireRight() {
    if (rightAction != 0) {
      canvas.onEvent(this, rightAction);
    }
  }

  public final boolean pointerPressed(int x, int y) {
    // An open menu gets the first chance at the press, so touches on it never reach the bar.
    if(menu != null && menu.active && menu.pointerPressed(x, y)) {
        return true;
    }
    if(!contains(x, y)) {
        return false;
    }
    // The bar splits at half its width, and pressedSide remembers the half (1 left, 2 right) so
    // paint can highlight it.
    if(x < width / 2) {
        pressedSide = 1;
    } else {
        pressedSide = 2;
    }
    repaint();
    return true;
  }

  public final boolean pointerReleased(int x, int y) {
    if(menu != null && menu.active && menu.pointerReleased(x, y)) {
        return true;
    }
    // side stays 0 when the release is outside the bar or on the other half from the press, so
    // sliding from the left half onto the right half fires nothing.
    int side = 0;
    if(!contains(x, y))
        side = 0;
    else
    if(x < width / 2 && pressedSide == 1)
        side = 1;
    else
    if(x >= width / 2 && pressedSide == 2)
        side = 2;
    // Cleared before firing, so the repaint drops the highlight even if the handler switches
    // screens.
    pressedSide = 0;
    repaint();
    if(side == 1)
        fireLeft();
    else
    if(side == 2)
        fireRight();
    return (side != 0);
  }

  public final boolean pointerDragged(int x, int y) {
    return false;
  }

  public final boolean keyPressed(int key, boolean repeated) {
    switch(key) {
    case -9: // '\uFFF7'
        fireRight();
        return true;

    case -8: // '\uFFF8'
        fireLeft();
        return true;

    case -7: // '\uFFF9'
    default:
        // -7 and all other keys are handled only by an active menu; otherwise they are reported as
        // not handled.
        return (menu != null && menu.active) ? menu.keyPressed(key, repeated) : false;
    }
  }

    /**
     * Labels starting with the open, back, exit, cancel or clear strings get the plain frame, and
     * other labels get the SELECTED frame; null also gets the plain frame.
     */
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
    // The active menu is laid out against the bar's top y and painted from y 0, above the bar.
    if(menu != null && menu.active) {
        menu.setRowHeight(ViewLayout.rowHeight);
        menu.layout(width, y);
        menu.setFont(ViewLayout.titleFont);
        menu.paint(painter, x, 0);
    }
    String leftLabel = leftText;
    String rightLabel = rightText;
    if(menu != null && menu.active) {
        leftLabel = "Cancel";
        rightLabel = null;
    }
    FrameStyle.NONE.drawStripes(painter, x, y + 1, width, height);
    painter.setColor(0x474747);
    painter.drawLine(x, y, width, y);
    painter.setColor(0xffffff);
    painter.setFont(font);
    // Vertical margin that centres the text, e.g. height 30 and font height 20 give 5, which is
    // also used as the horizontal inset.
    int padding = (height - font.font.getHeight()) / 2;
    int leftWidth = width / 2;
    if(leftLabel != null) {
        FrameStyle style = styleFor(leftLabel);
        if(pressedSide == 1) {
            style = FrameStyle.HIGHLIGHT;
        }
        // The left stripe grows to fit its label but never drops below half the bar. E.g. width
        // 240, label width 150, padding 5 and height 30 give 185, leaving 55 for the right stripe.
        leftWidth = font.stringWidth(leftLabel) + padding + height;
        if(leftWidth < width / 2) {
            leftWidth = width / 2;
        }
        style.drawStripes(painter, x, y + 1, leftWidth, height);
        painter.setColor(0xffffff);
        painter.drawString(leftLabel, x + padding, y + padding, Graphics.TOP | Graphics.LEFT);
    }
    if(rightLabel != null) {
        FrameStyle style = styleFor(rightLabel);
        if(pressedSide == 2) {
            style = FrameStyle.HIGHLIGHT;
        }
        style.drawStripes(painter, x + leftWidth, y + 1, width - leftWidth, height);
        painter.setColor(0xffffff);
        // Right-anchored, so the right label ends padding pixels in from the bar's right edge.
        painter.drawString(rightLabel, (x + width) - padding, y + padding, Graphics.TOP | Graphics.RIGHT);
    }
  }

  private String leftText;
  private String rightText;
  private int leftAction;
  private int rightAction;
  private WrappedRequest menu;
  private int pressedSide;
}
