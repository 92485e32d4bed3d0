/*
 * Styles painted as one colored line per pixel row, plus static drawing helpers. The row colors
 * live in the colors array of the StringUtil base class; drawStripes and drawRoundedStripes pass
 * the drawn height to setLength before reading colors by row. Rounded shapes come from shrinking
 * the line inset over the first three rows and growing it over the last three. The helpers draw
 * icons by id, images fitted and centered in a box, scroll arrows with matching touch rectangles,
 * colored side markers, and rounded badges in a smaller font; most return the horizontal space
 * they used.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A style is a series of colors, one per pixel row, drawn as horizontal
 * lines. The class also offers static helpers for drawing icons, arrows,
 * markers and badges.
 */
public final class FrameStyle extends StringUtil {

  public static FrameStyle DEFAULT   = new FrameStyle(Palette.colorPrimary);
  public static FrameStyle NONE      = new FrameStyle(0);
  public static FrameStyle HIGHLIGHT = new FrameStyle(0x85B6DE, 0x1C77C0, 0x1C77C0, (short)2);
  public static FrameStyle SELECTED  = new FrameStyle(0x669663, 0x377B32, 0x1B6915, (short)2);
  public static FrameStyle FOCUSED   = new FrameStyle(0xE0A2A2, 0xB52425, 0xAA0102, (short)2);
  public static FrameStyle ALERT     = new FrameStyle(0xF7FBFF, 0xD6D3D6, 0xD6D3D6, (short)2);

  public FrameStyle(int color1, int color2, int color3, short length) {
    super(color1, color2, color3, length);
  }

  private FrameStyle(int color) {
    super(color, color, color, (short)1);
  }

  /**
   * Draws one full-width line per entry of colors after setLength(height); nothing is drawn when
   * colors is null.
   */
  public final void drawStripes(Painter p, int x, int y, int width, int height) {
    setLength(height);

    if (colors == null)
      return;

    int rightX = x + width - 1;

    for (int i = 0; i < colors.length; i++) {
      int drawY = y + i;
      p.setColor(colors[i]);
      p.drawLine(x, drawY, rightX, drawY);
    }
  }

  /**
   * Reads colors for rows 0 to height-1, so colors must hold at least height entries after
   * setLength. The inset starts at 3 and drops by one after each of the first three rows, then
   * rises by one after each of the last three; e.g. height 10 gives insets 3,2,1,0,0,0,0,0,1,2.
   */
  public final void drawRoundedStripes(Painter p, int x, int y, int width,
      int height)
  {
    setLength(height);

    int insetX = 3;
    for (int iy = 0; iy < height; iy++)
    {
      p.setColor(colors[iy]);
      int drawY = y + iy;

      p.drawLine(x + insetX, drawY, x + width - insetX, drawY);
      if (iy < 3)
        insetX--;
      else if (iy >= height - 3)
        insetX++;
    }
  }

  /**
   * Fills the rounded outline in one color, then draws the rounded stripes one pixel inside it,
   * which leaves a one-pixel border.
   */
  public final void drawRoundedBox(Painter p, int x, int y, int width, int height, int color) {
    int insetX = 3;

    p.setColor(color);
    for (int iy = 0; iy < height; iy++) {
      int drawY = y + iy;

      p.drawLine(x + insetX, drawY, x + width - insetX, drawY);
      if (iy < 3)
        insetX--;
      else if (iy >= height - 3)
        insetX++;
    }

    drawRoundedStripes(p, x + 1, y + 1, width - 2, height - 2);
  }

  /**
   * Centers the icon vertically on y; with a RIGHT anchor, x is its right edge. Returns the icon
   * width, or 0 when the id has no icon.
   */
  public static int drawIcon(int iconId, Painter p, int x, int y, int anchor) {
    SpriteImage img = SpriteImage.getIconById(iconId);
    if (img == null)
      return 0;

    int drawY = y - img.getHeight() / 2;
    if (anchor == Graphics.RIGHT)
      x -= img.getWidth();

    p.drawImage(img, x, drawY, Graphics.TOP | Graphics.LEFT);

    // Return image width
    return img.getWidth();
  }

  public static void drawImageFit(SpriteImage image, Painter p, int x, int y, int width, int height) {
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();

    if (imageWidth > width || imageHeight > height) {

      // Uses the larger of the two shrink ratios, so both sides fit and the aspect ratio is kept;
      // e.g. 200x100 into 100x80 gives ratios 2.0 and 1.25, so the image is drawn at 100x50, 15
      // pixels down.
      float delta = imageWidth / (float) width;
      float deltaYf = imageHeight / (float) height;

      if (deltaYf > delta)
        delta = deltaYf;

      int scaledWidth = (int) (imageWidth / delta);
      int scaledHeight = (int) (imageHeight / delta);
      p.drawScaledImage(image, x + (width - scaledWidth) / 2,
                        y + (height - scaledHeight) / 2, scaledWidth, scaledHeight);
      return;
    }

    // The image already fits, so it is drawn unscaled and centered.
    p.drawImage(image, x + (width - imageWidth) / 2,
                                y + (height - imageHeight) / 2, 0);
  }

  /**
   * Draws a small white triangle; direction selects which way it points.
   */
  private static void drawArrow(Painter p, int x, int y, int width, boolean direction) {
    // The triangle spans width/3 + 1 columns, is centered horizontally in width, and is centered
    // vertically on y + width/2.
    int half  = width/3;
    int deltaX = (width - half) / 2;
    int centerY = y + width /2;
    int effectX = x + deltaX;

    p.setColor(0x00ffffff);
    if (direction)
      // Triangle narrowing to the right
      for (int i = 0; i <= half; i++)
        p.drawLine(effectX + i, (centerY - half) + i, effectX + i, (centerY + half) - i);
    else
      // Triangle widening to the right
      for (int i = 0; i <= half; i++)
        p.drawLine(effectX + i, (centerY + i), effectX + i, (centerY - i));
  }

  /**
   * The up arrow fills the size-wide box that ends at x, and the down arrow the box before it; the
   * method returns 2*size even when neither arrow is drawn.
   */
  public static int drawArrows(Painter p, int x, int y, int size, boolean up, boolean down) {
    if (up)
      drawArrow(p, x - size, y, size, true);

    if (down)
      drawArrow(p, x - size * 2, y, size, false);

    return size * 2;
  }

  /**
   * Touch rectangle matching drawArrows, as left, top, right, bottom: direction 1 is the up box
   * from x-size to x, and -1 is the down box from x-2*size to x-size; any other direction returns
   * null.
   */
  public static int[] getArrowRect(int x, int y, int size, int direction) {
    int[] rect = new int[4];

    if (direction == 1) {
      rect[0] = x - size;
      rect[1] = y;
    }
    else if (direction == -1) {
      rect[0] = x - 2 * size;
      rect[1] = y;
    }
    else
      return null;

    rect[2] = rect[0] + size;
    rect[3] = rect[1] + size;

    return rect;
  }

  /**
   * Codes 5 to 8 each select a fixed color for a bar 3 pixels wide, inset 3 pixels from the margin
   * and the top; other codes draw nothing and return 0.
   */
  public static int drawMarker(Painter p, int code, int marginX, int y, int height) {
    int color;

    switch (code) {
      case 5:
        color = 0xB52425;
        break;
      case 6:
        color = 0x1C77C0;
        break;
      case 7:
        color = 0x26A908;
        break;
      case 8:
        color = 0xFF8600;
        break;
      default:
        return 0;
    }

    p.setColor(color);
    p.fillRect(marginX + 3, y + 3, 3, height - 6);
    return 3;
  }

  /**
   * The badge is right-aligned to x and centered vertically in height. Text narrower than the font
   * height gets extra padding; e.g. font height 12 and text width 6 give 5 pixels on each side, a
   * 16 by 16 box, and a return value of 18.
   */
  public static int drawBadge(Painter p, String text, FontHolder font, int x, int y, int height) {
    // Uses one size smaller when there is one; small fonts and other sizes keep the given font.
    FontHolder badgeFont = resolveFont(font);
    if (badgeFont == null)
      badgeFont = font;

    int fontHeight = badgeFont.font.getHeight();
    int textWidth = badgeFont.stringWidth(text);

    int centerOffset = 2;
    if (textWidth < fontHeight)
      centerOffset += (fontHeight - textWidth) / 2;

    int offsetY = (height - fontHeight - 4) / 2;
    int boxWidth = textWidth + 2 * centerOffset;
    int boxHeight = fontHeight + 4;
    int boxX = x - boxWidth;
    int boxY = y + offsetY;
    // The corner radius is a third of the font height.
    int radius = fontHeight / 3;

    p.setColor(0xB7B7B7);
    p.fillRoundRect(boxX, boxY, boxWidth, boxHeight, radius, radius);

    p.setColor(0xE7E7E7);
    p.fillRoundRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2, radius, radius);

    int textX = boxX + centerOffset;
    // The text starts two pixels below the box top, half of the 4 pixels added to the box height.
    boxY += 2;

    p.setColor(0);
    p.setFont(badgeFont);
    p.drawString(text, textX, boxY, Graphics.TOP | Graphics.LEFT);

    return boxWidth + 2;
  }

  /**
   * Maps medium to small and large to medium, both plain; returns null for any other size.
   */
  public static FontHolder resolveFont(FontHolder font) {
    int newSize;

    switch (font.font.getSize()) {
      case Font.SIZE_MEDIUM:
        newSize = Font.SIZE_SMALL;
        break;
      case Font.SIZE_LARGE:
        newSize = Font.SIZE_MEDIUM;
        break;
      default:
        return null;
    }

    return FontHolder.getFont(Font.STYLE_PLAIN, newSize);
  }

}
