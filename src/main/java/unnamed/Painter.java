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

    public final void drawLine(int i, int j, int k, int l) {
        graphics.drawLine(i, j, k, l);
    }

    public final void drawRect(int i, int j, int k, int l) {
        graphics.drawRect(i, j, k, l);
    }

    public final void setColor(int i) {
        graphics.setColor(i);
    }

    public final void setFont(FontHolder f) {
        graphics.setFont(f.font);
    }

    public final void fillRect(int i, int j, int k, int l) {
        graphics.fillRect(i, j, k, l);
    }

    public final void fillRoundRect(int i, int j, int k, int l, int i1, int j1) {
        graphics.fillRoundRect(i, j, k, l, i1, j1);
    }

    public final void drawChar(char c, int i, int j, int k) {
        graphics.drawChar(c, i, j, k);
    }

    public final void drawString(String s, int i, int j, int k) {
        graphics.drawString(s, i, j, k);
    }

    public final int drawTruncatedString(String s, int i, int j, int k, int l) {
        if (s == null) {
            return 0;
        }

        String s2;
        int i1;
        Font font = graphics.getFont();
        if ((i1 = font.stringWidth(s)) <= k) {
            s2 = s;
        } else {
            int j1 = font.charWidth('\u2026');
            int k1;
            if ((k1 = (s.length() * k) / i1 / 2) <= 5) {
                k1 = 1;
            }
            for (; font.substringWidth(s, 0, k1) + j1 < k; k1++) {
                ;
            }
            k1--;
            if (s.charAt(k1) == ' ') {
                k1--;
            }
            s2 = (new StringBuffer(String.valueOf(s.substring(0, k1)))).append("\u2026").toString();
            i1 = k;
        }
        j -= font.getHeight() / 2;
        graphics.drawString(s2, i, j, 0);
        return i1;
    }

    public final void drawImage(SpriteImage sprite, int i, int j, int k) {
        graphics.drawImage(sprite.image, i, j, k);
    }

    public final void drawScaledImage(SpriteImage sprite, int i, int j, int k, int l) {
        if (sprite.getWidth() == k && sprite.getHeight() == l) {
            drawImage(sprite, i, j, 0);
            return;
        }
        Image image = sprite.image;
        Image image1 = image;
        int k1 = l;
        int l1 = k;
        Image image2 = image;
        int i2 = image.getWidth();
        int j2 = image2.getHeight();
        Image image4 = Image.createImage(l1, j2);
        Graphics g2;
        Graphics g = g2 = image4.getGraphics();
        int l2 = (i2 << 16) / l1;
        int j3;
        int i3 = j3 = l2 / 2;
        int k2 = 0;
        for (; k2 < l1; k2++) {
            g.setClip(k2, 0, 1, j2);
            g.drawImage(image1, k2 - (i3 >> 16), 0, 20);
            i3 += l2;
        }

        Image image3;
        Graphics g1 = (image3 = Image.createImage(l1, k1)).getGraphics();
        l2 = (j2 << 16) / k1;
        j3 = l2 / 2;
        k2 = 0;
        for (; k2 < k1; k2++) {
            g1.setClip(0, k2, l1, 1);
            g1.drawImage(image4, 0, k2 - (j3 >> 16), 20);
            j3 += l2;
        }

        graphics.drawImage(image3, i, j, 0);
    }

    public Painter() {
    }

    /**
     * Maps a raw key code to the application's key code, taking the soft key
     * codes of the detected platform into account.
     */
    public static int mapKeyCode(int i, Canvas canvas, boolean flag) {
        byte appPlatform = Platform.getPlatform();
        switch (appPlatform) {
            case 4:
                if (i == -21 || i == 21 || i == -10) {
                    return -8;
                }

                if (i == -22 || i == 22 || i == -11) {
                    return -9;
                }

                if (i == -8) {
                    return -7;
                }

                break;
            case 6:
                if (i == -1) {
                    return -8;
                }

                if (i == -4) {
                    return -9;
                }

                break;
            default:
                if (i == -6) {
                    return -8;
                }

                if (i == -7) {
                    return -9;
                }

                if (i == -8) {
                    return -7;
                }

                break;
        }

        if (i == -11 && appPlatform == 3) {
            return -6;
        }

        switch (i) {
            case 48: // '0'
                return 48;

            case 49: // '1'
                return 49;

            case 50: // '2'
                return 50;

            case 51: // '3'
                return 51;

            case 52: // '4'
                return 52;

            case 53: // '5'
                return 53;

            case 54: // '6'
                return 54;

            case 55: // '7'
                return 55;

            case 56: // '8'
                return 56;

            case 57: // '9'
                return 57;

            case 42: // '*'
                return 42;

            case 35: // '#'
                return 35;
        }
        if (flag) {
            switch (i) {
                case 109: // 'm'
                    return 48;

                case 114: // 'r'
                    return 49;

                case 116: // 't'
                    return 50;

                case 121: // 'y'
                    return 51;

                case 102: // 'f'
                    return 52;

                case 103: // 'g'
                    return 53;

                case 104: // 'h'
                    return 54;

                case 118: // 'v'
                    return 55;

                case 98: // 'b'
                    return 56;

                case 110: // 'n'
                    return 57;

                default:
                    break;
            }
        }

        int gameAction;
        try {
            gameAction = canvas.getGameAction(i);
        } catch (Exception e) {
            return 0;
        }
        switch (gameAction) {
            case 1:
                return -1;
            case 2:
                return -2;
            case 5:
                return -3;
            case 6:
                return -4;
            case 8:
                return -5;
            default:
                if (appPlatform == 1) {
                    if (i == 8) {
                        return -7;
                    }
                    if (i == 10) {
                        return -5;
                    }
                    if (i == -10) {
                        return -5;
                    }
                }
                return i;
        }
    }

}
