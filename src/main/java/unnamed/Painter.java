/*
 * Wraps a MIDP Graphics so widgets draw through one object, mostly by passing calls straight
 * through. On top of that it adds ellipsis truncation, which treats y as the text's vertical
 * centre, and nearest-neighbour image scaling done in two passes through off-screen images. The
 * static mapKeyCode turns raw key codes into the application's codes: -1 to -5 for directions and
 * fire, and -7 to -9 for the platform's special and soft keys. It relies on Platform.getPlatform
 * to pick the soft-key table.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Painter {

    private Graphics graphics;

    public Painter(Graphics g) {
        graphics = g;
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void setFont(FontHolder f) {
        graphics.setFont(f.font);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawChar(char c, int x, int y, int anchor) {
        graphics.drawChar(c, x, y, anchor);
    }

    public final void drawString(String s, int x, int y, int anchor) {
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * Returns the width drawn: the text's own width when it fits, otherwise maxWidth after the
     * text is cut and an ellipsis appended. A null string draws nothing and returns 0.
     */
    public final int drawTruncatedString(String s, int x, int y, int maxWidth, int anchor) {
        if (s == null) {
            return 0;
        }

        String text;
        Font font = graphics.getFont();
        int textWidth = font.stringWidth(s);
        if (textWidth <= maxWidth) {
            text = s;
        } else {
            int ellipsisWidth = font.charWidth('\u2026');
            // The starting length is half the proportional share of characters, so the loop only
            // needs to count upward. E.g. 40 characters 400 px wide with maxWidth 200 start at
            // 40*200/400/2 = 10, while guesses of 5 or less restart at 1.
            int length = (s.length() * maxWidth) / textWidth / 2;
            if (length <= 5) {
                length = 1;
            }
            // The loop stops at the first prefix whose width plus the ellipsis reaches maxWidth,
            // then steps back one. If the character at the cut point is a space, one more
            // character is dropped.
            for (; font.substringWidth(s, 0, length) + ellipsisWidth < maxWidth; length++) {
                ;
            }
            length--;
            if (s.charAt(length) == ' ') {
                length--;
            }
            text = s.substring(0, length) + "\u2026";
            textWidth = maxWidth;
        }
        // Shifted up by half the font height so the text is centred on y, and drawn with anchor 0,
        // which MIDP treats as top-left.
        y -= font.getHeight() / 2;
        graphics.drawString(text, x, y, 0);
        return textWidth;
    }

    public final void drawImage(SpriteImage sprite, int x, int y, int anchor) {
        graphics.drawImage(sprite.image, x, y, anchor);
    }

    /**
     * An image already at the target size is drawn directly. Otherwise it is scaled first in
     * width, into an image of the original height, and then in height.
     */
    public final void drawScaledImage(SpriteImage sprite, int x, int y, int width, int height) {
        if (sprite.getWidth() == width && sprite.getHeight() == height) {
            drawImage(sprite, x, y, 0);
            return;
        }
        Image image = sprite.image;
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        Image columns = Image.createImage(width, imageHeight);
        Graphics g = columns.getGraphics();
        // 16.16 fixed-point source step, with pos starting half a step in so each target column
        // samples the middle of its source span. E.g. a 100 px image scaled to 50 gives step
        // 2<<16, and target columns 0, 1, 2 take source columns 1, 3, 5.
        int step = (imageWidth << 16) / width;
        int pos = step / 2;
        int n = 0;
        for (; n < width; n++) {
            // A one-pixel clip at column n, with the image offset by the source index, copies
            // exactly one source column into column n.
            g.setClip(n, 0, 1, imageHeight);
            g.drawImage(image, n - (pos >> 16), 0, Graphics.TOP | Graphics.LEFT);
            pos += step;
        }

        // The second pass repeats the same sampling on rows of the width-scaled image.
        Image scaled = Image.createImage(width, height);
        Graphics g1 = scaled.getGraphics();
        step = (imageHeight << 16) / height;
        pos = step / 2;
        n = 0;
        for (; n < height; n++) {
            g1.setClip(0, n, width, 1);
            g1.drawImage(columns, 0, n - (pos >> 16), Graphics.TOP | Graphics.LEFT);
            pos += step;
        }

        graphics.drawImage(scaled, x, y, 0);
    }

    public Painter() {
    }

    /**
     * Maps a raw key code to the application's key code, taking the soft key
     * codes of the detected platform into account.
     */
    public static int mapKeyCode(int keyCode, Canvas canvas, boolean qwertyDigits) {
        // Soft keys are matched first. Platforms 4 and 6 have their own codes, and every other
        // platform treats -6 and -7 as the left and right soft keys. The result -8 means left and
        // -9 means right, matching CommandBar.keyPressed.
        byte appPlatform = Platform.getPlatform();
        switch (appPlatform) {
            case 4:
                if (keyCode == -21 || keyCode == 21 || keyCode == -10) {
                    return -8;
                }

                if (keyCode == -22 || keyCode == 22 || keyCode == -11) {
                    return -9;
                }

                if (keyCode == -8) {
                    return -7;
                }

                break;
            case 6:
                if (keyCode == -1) {
                    return -8;
                }

                if (keyCode == -4) {
                    return -9;
                }

                break;
            default:
                if (keyCode == -6) {
                    return -8;
                }

                if (keyCode == -7) {
                    return -9;
                }

                if (keyCode == -8) {
                    return -7;
                }

                break;
        }

        // On platform 3, key -11 becomes -6.
        if (keyCode == -11 && appPlatform == 3) {
            return -6;
        }

        // Digit, star and pound keys are returned unchanged before any game-action lookup. Without
        // this, devices that bind a digit such as 2 to a game action would report it as a
        // direction.
        switch (keyCode) {
            case Canvas.KEY_NUM0:
                return Canvas.KEY_NUM0;

            case Canvas.KEY_NUM1:
                return Canvas.KEY_NUM1;

            case Canvas.KEY_NUM2:
                return Canvas.KEY_NUM2;

            case Canvas.KEY_NUM3:
                return Canvas.KEY_NUM3;

            case Canvas.KEY_NUM4:
                return Canvas.KEY_NUM4;

            case Canvas.KEY_NUM5:
                return Canvas.KEY_NUM5;

            case Canvas.KEY_NUM6:
                return Canvas.KEY_NUM6;

            case Canvas.KEY_NUM7:
                return Canvas.KEY_NUM7;

            case Canvas.KEY_NUM8:
                return Canvas.KEY_NUM8;

            case Canvas.KEY_NUM9:
                return Canvas.KEY_NUM9;

            case Canvas.KEY_STAR:
                return Canvas.KEY_STAR;

            case Canvas.KEY_POUND:
                return Canvas.KEY_POUND;
        }
        // With qwertyDigits, the letter block r t y / f g h / v b n maps to digits 1 to 9, and m
        // maps to 0.
        if (qwertyDigits) {
            switch (keyCode) {
                case 109: // 'm'
                    return Canvas.KEY_NUM0;

                case 114: // 'r'
                    return Canvas.KEY_NUM1;

                case 116: // 't'
                    return Canvas.KEY_NUM2;

                case 121: // 'y'
                    return Canvas.KEY_NUM3;

                case 102: // 'f'
                    return Canvas.KEY_NUM4;

                case 103: // 'g'
                    return Canvas.KEY_NUM5;

                case 104: // 'h'
                    return Canvas.KEY_NUM6;

                case 118: // 'v'
                    return Canvas.KEY_NUM7;

                case 98: // 'b'
                    return Canvas.KEY_NUM8;

                case 110: // 'n'
                    return Canvas.KEY_NUM9;

                default:
                    break;
            }
        }

        int gameAction;
        // getGameAction rejects codes the device does not know, and any such exception maps the
        // key to 0.
        try {
            gameAction = canvas.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
        switch (gameAction) {
            case Canvas.UP:
                return -1;
            case Canvas.LEFT:
                return -2;
            case Canvas.RIGHT:
                return -3;
            case Canvas.DOWN:
                return -4;
            case Canvas.FIRE:
                return -5;
            default:
                // Keys with no game action are returned raw, except on platform 1, where 8 becomes
                // -7 and both 10 and -10 become -5.
                if (appPlatform == 1) {
                    if (keyCode == 8) {
                        return -7;
                    }
                    if (keyCode == 10) {
                        return -5;
                    }
                    if (keyCode == -10) {
                        return -5;
                    }
                }
                return keyCode;
        }
    }

}
